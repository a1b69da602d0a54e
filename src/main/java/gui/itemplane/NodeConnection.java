/*
 * A directed link from one node's output slot to another node's input slot, which registers itself
 * on both nodes when created. Creating a connection first discards whatever already occupies
 * either slot, so each slot holds at most one connection. paint draws the link as a cubic Bézier
 * from the output point to the input point, with arrowheads spaced along the curve.
 */
package gui.itemplane;

import quarovan.math.EasyMath;
import quarovan.math.Matrix4;
import quarovan.math.Vec2;
import quarovan.math.Vec3;
import quarovan.math.VecMath;
import quarovan.misc.BezierCurve;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Stroke;

public class NodeConnection {
    public final NodeOutputSocket src;
    public final NodeInputSocket dst;

    public static NodeConnection connect(NodeOutputSocket src, NodeInputSocket dst) {
        return new NodeConnection(src, dst);
    }

    public NodeConnection(NodeOutputSocket src, NodeInputSocket dst) {
        if (src == null) throw new NullPointerException();
        if (dst == null) throw new NullPointerException();

        this.src = src;
        this.dst = dst;

        // Must run before the two set calls below. discardExisting reads the slots' current
        // occupants, which would already be this connection once those calls ran.
        discardExisting();

        this.src.node.setOutputNodeConnection(src.index, this);
        this.dst.node.setInputNodeConnection(dst.index, this);
    }

    private void discardExisting() {
        NodeConnection out = src.node.getOutputNodeConnection(src.index);
        if (out != null) out.discard();

        if (dst.index != -1) {
            NodeConnection in = dst.node.getInputNodeConnection(dst.index);
            if (in != null) in.discard();
        }
    }

    /**
     * Nulls both slots, which unlinks the connection from both nodes.
     */
    public void discard() {
        src.node.setOutputNodeConnection(src.index, null);
        dst.node.setInputNodeConnection(dst.index, null);
    }

    public void paint(Graphics2D g, Color color) {
        g.setColor(color);
        Stroke stroke = g.getStroke();
        g.setStroke(new BasicStroke(2));
        {
            ItemPlaneNode n1, n2;
            Point src, dst;

            n1 = this.src.node;
            n2 = this.dst.node;
            src = n1.getView().createOutputPoint(n1, this.src.index);
            dst = n2.getView().createInputPoint(n2, this.dst.index);
            // One line segment per 4 units of distance, at least 8. For example, 200 units give
            // 50.
            int segments = Math.max(8, (int) (src.distance(dst) / 4.));

            // snap the arrow count to its highest power of two, plus one
            int arrows = Math.max(2, (int) (src.distance(dst) / 64.));
            // The loop finds the bit length of arrows. Example: 400 units give 6 arrows, bit
            // length 3, so 4+1 = 5. Distances under 192 keep 2, which draws a single arrowhead at
            // the end.
            if (arrows != 2) {
                int bits = 0;
                for (bits = 0; bits < 32; bits++) {
                    int mask = -1 << bits;
                    if ((arrows & ~mask) == arrows) break;
                }
                arrows = (1 << (bits - 1)) + 1;
            }

            // The direction is measured in the XZ plane with y fixed at 0. The curve's y values
            // are stored in z.
            Vec3 a = new Vec3(src.x, 0, src.y);
            Vec3 b = new Vec3(dst.x, 0, dst.y);
            float angle = -VecMath.angleToFlat3D(a, b);

            angle = EasyMath.moduloAbs(angle, 360);
            // Rounds to the nearest multiple of 90, e.g. 30 becomes 0 and 50 becomes 90. The curve
            // therefore leaves and enters along an axis.
            angle = (int) ((angle + 45) / 90) * 90;

            Matrix4 mat;
            mat = new Matrix4();
            mat.rotY(angle);

            Vec3 unit = new Vec3(32, 0, 0);
            // The inner control points lie 32 units past src and 32 units before dst along the
            // snapped direction.
            mat.transform(unit);

            Vec2[] coords = new Vec2[4];
            coords[0] = new Vec2(src.x, src.y);
            coords[1] = new Vec2(src.x + unit.x, src.y + unit.z);
            coords[2] = new Vec2(dst.x - unit.x, dst.y - unit.z);
            coords[3] = new Vec2(dst.x, dst.y);

            Vec2 last = null;
            for (int i = 0; i < segments; i++) {
                // t runs from 0 to 1 inclusive across segments points, so segments-1 lines are
                // drawn.
                float t = i / (float) (segments - 1);
                Vec2 curr = BezierCurve.interpolate(t, coords[0], coords[1], coords[2], coords[3]);
                if (last != null) g.drawLine((int) last.x, (int) last.y, (int) curr.x, (int) curr.y);
                last = curr;
            }

            Vec2 curr;
            last = null;
            for (int i = 1; i < arrows; i++) {
                float t = i / (float) (arrows - 1);
                // The tangent comes from points at t±0.01, clamped to 0..1. The arrow is placed at
                // the later point.
                last = BezierCurve.interpolate(Math.max(0f, t - 0.01f), coords[0], coords[1], coords[2], coords[3]);
                curr = BezierCurve.interpolate(Math.min(1f, t + 0.01f), coords[0], coords[1], coords[2], coords[3]);

                angle = -VecMath.angleToFlat3D(new Vec3(last.x, 0, last.y), new Vec3(curr.x, 0, curr.y));

                Vec3 p1, p2, p3, p4;
                // The arrow shape in unit space: tip at (1,0), back corners at (-0.75,±1), notch
                // at (-0.25,0). Scaling by 6 gives a tip 6 units ahead and a width of 12.
                p1 = new Vec3(1, 0, 0);
                p2 = new Vec3(-0.75f, 0, -1);
                p3 = new Vec3(-0.25f, 0, 0);
                p4 = new Vec3(-0.75f, 0, 1);

                mat = new Matrix4();
                mat.translate(curr.x, 0, curr.y);
                mat.scale(6);
                mat.rotY(angle);

                mat.transform(p1);
                mat.transform(p2);
                mat.transform(p3);
                mat.transform(p4);

                Polygon p = new Polygon();
                p.addPoint((int) p1.x, (int) p1.z);
                p.addPoint((int) p2.x, (int) p2.z);
                p.addPoint((int) p3.x, (int) p3.z);
                p.addPoint((int) p4.x, (int) p4.z);

                g.fillPolygon(p);
            }
        }
        // Restores the caller's stroke so the 2-px width does not carry over to later drawing.
        g.setStroke(stroke);
    }
}
