/*
 * Renders two spheres into a 640x480 image by casting one ray per pixel from a fixed eye point,
 * colouring each hit by the length the intersection call returns. The Swing panel's paintComponent
 * runs the trace, draws the image and requests another repaint, so frames render continuously. The
 * Runnable keeps the ray directions and timing counters between frames and prints average frame
 * and per-ray times roughly every 256 frames.
 */
package quarovan.math.fast;

import quarovan.misc.ImageUtil;
import quarovan.misc.gui.UserIO;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class Raytracer {
	public static void main (String[] args) {
		UserIO.setSystemLookAndFeel();

		final BufferedImage surface = ImageUtil.createRGB(640, 480);

		final int[] rgb = ImageUtil.accessRasterIntArray(surface);
		final Runnable trace = new Runnable() {

			// Holds four floats per pixel in row-major order, with x, y and z in the first three
			// slots, so p >> 2 is the pixel index.
			float[] rayNormals;
			int cycleIndex = 0;
			int cycleTotal = 256;
			long nanoTotal = 0;

			@Override
			public void run () {
				Voxel voxel1 = new Voxel();
				voxel1.x = 0.5f * 640;
				voxel1.y = 0.5f * 480;
				voxel1.z = 0;
				voxel1.radius = 0.1f * 640;
				voxel1.rgb = 0xff00ff;

				Voxel voxel2 = new Voxel();
				voxel2.x = 0.45f * 640;
				voxel2.y = 0.5f * 480;
				voxel2.z = 0;
				voxel2.radius = 0.075f * 640;
				voxel2.rgb = 0xffff00;

				Voxel[] voxels = new Voxel[] { voxel1, voxel2 };

				Light light = new Light();
				light.init(0.5f, 0.5f, 0.5f);

				float xRayOrigin = 0.5f * 640;
				float yRayOrigin = 0.5f * 480;
				float zRayOrigin = -75.0f;

				// one normalized ray direction per pixel, computed once
				if (this.rayNormals == null) {
					this.rayNormals = new float[640 * 480 * 4];
					for (int p = 0, y = 0; y < 480; y++) {
						for (int x = 0; x < 640; x++) {
							Light normal = new Light();
							// Direction from the eye through the pixel, with y scaled by 0.75 and
							// a fixed depth of 100. The top-left pixel gives (-320, -180, 100)
							// before normalizing. Light.init is used here only to normalize the
							// vector.
							normal.init(x - 0.5f * 640, (y - 0.5f * 480) * 0.75f, 100.0f);

							this.rayNormals[p + 0] = normal.nx;
							this.rayNormals[p + 1] = normal.ny;
							this.rayNormals[p + 2] = normal.nz;
							p += 4;
						}
					}
				}

				for (int i = 0; i < rgb.length; i++) {
					rgb[i] = 0; // clear pixel

				}

				final long t0 = System.nanoTime();

				for (int p = 0; p < this.rayNormals.length; p += 4) {
					float xRayNormal = this.rayNormals[p + 0];
					float yRayNormal = this.rayNormals[p + 1];
					float zRayNormal = this.rayNormals[p + 2];

					for (Voxel voxel : voxels) {
						float length = RawIntersectionMath.intersectionLengthSphereRay(voxel.x, voxel.y, voxel.z, voxel.radius, xRayOrigin, yRayOrigin,
								zRayOrigin,
								xRayNormal, yRayNormal, zRayNormal);
						// A returned length of 0 is treated as a miss. Both spheres are tested for
						// each pixel, and a later hit in the array overwrites an earlier one
						// regardless of depth.
						if (length == 0) {
							continue;
						}

						// shade by intersection depth only, no lighting

						int cr = (voxel.rgb >> 16) & 0xff;
						int cg = (voxel.rgb >> 8) & 0xff;
						int cb = (voxel.rgb >> 0) & 0xff;

						// Scaling by 0.005 and capping at 1 means a length of 100 gives half
						// brightness and 200 or more gives full colour.
						length *= 0.005f;
						length = Math.min(length, 1f);

						cr = (int) (cr * length);
						cg = (int) (cg * length);
						cb = (int) (cb * length);

						rgb[p >> 2] = cr << 16 | cg << 8 | cb << 0;
					}
				}

				final long t1 = System.nanoTime();
				this.nanoTotal += t1 - t0;
				if (this.cycleIndex == this.cycleTotal) {
					// Worked example: a 2,000,000 ns average frame gives 500 fps and 2,000 us. The
					// per-ray figure divides by the 307,200 pixels, and the tick figure divides
					// the picoseconds by 416.
					final long framerate = 1_000_000_000L / (this.nanoTotal / this.cycleTotal);
					final long picoPerFrame = 1000L * this.nanoTotal / this.cycleTotal;
					final long picoPerRay = picoPerFrame / (640 * 480);
					final long clockTicksPerRay = picoPerRay / 416L;
					System.out.println();
					System.out.println("rendering frame took: " + (picoPerFrame / 1000 / 1000) + "us (" + framerate + " fps)");
					System.out.println("rendering each ray took: " + picoPerRay + "ps (" + clockTicksPerRay + " cpu-ticks)");
					this.cycleIndex = 0;
					this.nanoTotal = 0;
				}
				this.cycleIndex++;
			}
		};

		JPanel panel = new JPanel() {
			@Override
			protected void paintComponent (Graphics g) {
				super.paintComponent(g);
				trace.run();
				g.drawImage(surface, 0, 0, null);
				// Requesting a repaint from inside painting keeps frames coming without a timer.
				this.repaint();
			}
		};

		panel.setPreferredSize(new Dimension(640, 480));
		UserIO.createDefaultHolder(panel);
	}

	static class Light {
		float nx, ny, nz;

		/**
		 * Scales (x, y, z) to unit length. A zero vector divides zero by zero and gives NaN
		 * components.
		 */
		public void init (float x, float y, float z) {
			float length = (float) Math.sqrt(x * x + y * y + z * z);
			this.nx = x / length;
			this.ny = y / length;
			this.nz = z / length;
		}

		/**
		 * Unpacks the voxel's byte-packed normal, x from the low byte and z from the third, maps
		 * each byte from 0..255 to -1..1, and returns its dot product with this direction.
		 */
		public float dot (Voxel voxel) {
			float nx = (voxel.nxyz >> 0 & 0xff) / 127.5f - 1;
			float ny = (voxel.nxyz >> 8 & 0xff) / 127.5f - 1;
			float nz = (voxel.nxyz >> 16 & 0xff) / 127.5f - 1;
			return nx * this.nx + ny * this.ny + nz * this.nz;
		}
	}

	static class PlainSphere {
		float x, y, z, radius;
	}

	static class Voxel extends PlainSphere {
		int rgb;
		int nxyz;

		public Voxel() {
			this.nxyz = normalizeIntNormal(0xff80ff);
		}

		/**
		 * Decodes the three bytes to -1..1, rescales the vector to unit length and packs it back.
		 * For 0xff80ff, x = 1, y ≈ 0.0039 and z = 1; after normalizing, x and z are about 0.707,
		 * which packs to about 217, 127 and 217.
		 */
		static int normalizeIntNormal (int xyz) {
			float x = (xyz >> 0 & 0xff) / 127.5f - 1;
			float y = (xyz >> 8 & 0xff) / 127.5f - 1;
			float z = (xyz >> 16 & 0xff) / 127.5f - 1;
			float length = (float) Math.sqrt(x * x + y * y + z * z);

			x /= length;
			y /= length;
			z /= length;

			int xi = (int) ((x + 1) * 127.5f);
			int yi = (int) ((y + 1) * 127.5f);
			int zi = (int) ((z + 1) * 127.5f);

			return zi << 16 | yi << 8 | xi << 0;
		}
	}
}
