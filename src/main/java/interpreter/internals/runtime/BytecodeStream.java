/*
 * Interprets a method's bytecode one instruction per `step` call on a given frame. Each
 * instruction takes three ints in the stream: the opcode and two operands. A parallel text array
 * feeds execution logging, and typed constant pools serve `ldc`. Arithmetic, locals and the
 * operand stack are handled in place on the frame, and arrays live in the process heap as int
 * references. Field access, invocations and `new` go to process-wide lookup tables indexed by the
 * first operand. `step` returns false after a return opcode and true otherwise.
 */
package interpreter.internals.runtime;

import interpreter.api.ExecutionFrame;
import interpreter.api.ExecutionThread;
import interpreter.api.InterpreterContext;
import interpreter.api.InterpreterHeap;
import interpreter.api.util.InterpreterTypeUtil;

public class BytecodeStream
{
    /**
     * Three ints per instruction, at index ip*3: opcode, first operand, second operand; for
     * example instruction 4 occupies indices 12, 13 and 14.
     */
    private final int[] stream;
    /**
     * One text per instruction, indexed by ip rather than ip*3, used only when execution logging
     * is on.
     */
    private final String[] instructions;

    /**
     * The constant pools are selected by `ldc`'s first operand and indexed by its second.
     */
    private final int[] iConst;
    private final long[] lConst;
    private final float[] fConst;
    private final double[] dConst;
    /**
     * Entries are heap references that are pushed as references; `anewarray` also reads its
     * element class name from here through the heap.
     */
    private final int[] sConst;

    /**
     * The arrays are kept without copying, so changes made by the caller are seen by later steps.
     */
    public BytecodeStream(int[] stream, String[] instructions, int[] iConst, long[] lConst, float[] fConst, double[] dConst, int[] sConst)
    {
        this.stream = stream;
        this.instructions = instructions;
        this.iConst = iConst;
        this.lConst = lConst;
        this.fConst = fConst;
        this.dConst = dConst;
        this.sConst = sConst;
    }

    /**
     * Runs exactly one instruction of the frame; Java exceptions raised by an instruction, and
     * bytecode `athrow`, leave this method to its caller.
     */
    public boolean step(ExecutionFrame frame) throws Throwable
    {
        final InterpreterHeap heap = frame.thread.process.heap;
        // Post-increment: ip is the instruction to run and the frame already points at the next
        // one, so ip 7 leaves 8 unless a branch calls `$goto`.
        final int ip = frame.instructionPointer++;
        // Start of this instruction's three ints; for ip 5 the opcode is at 15 and the operands at
        // 16 and 17.
        final int ip3 = ip * 3;

        final int[] s = this.stream;
        final ExecutionThread stack = frame.thread;

        final String instruction = instructions[ip];

        if (InterpreterContext.feedback().isLoggingExecution())
            InterpreterContext.feedback().executing(instruction);

        // Opcode values follow the JVM numbering; case 0 is nop and does nothing.
        switch (s[ip3 + 0])
        {
        case 0:
            break;
        case 0x01:
            // Null is the value 0, the same value that ifnull and ifnonnull below compare against.
            frame.pushInt(0);
            break; //aconst_null
        case 0x02:
            frame.pushInt(-1);
            break; //iconst_m1
        case 0x03:
            frame.pushInt(0);
            break; //iconst_0
        case 0x04:
            frame.pushInt(1);
            break; //iconst_1
        case 0x05:
            frame.pushInt(2);
            break; //iconst_2
        case 0x06:
            frame.pushInt(3);
            break; //iconst_3
        case 0x07:
            frame.pushInt(4);
            break; //iconst_4
        case 0x08:
            frame.pushInt(5);
            break; //iconst_5
        case 0x10:
            // The operand already holds the full int value, so bipush and sipush push it as it is.
            frame.pushInt(s[ip3 + 1]);
            break; //bipush
        case 0x11:
            frame.pushInt(s[ip3 + 1]);
            break; //sipush
        // A kind outside 0 to 4 pushes nothing and the step still returns true.
        case 0x12:
            switch (s[ip3 + 1])
            {
            case 0:
                frame.pushInt(this.iConst[s[ip3 + 2]]);
                break;
            case 1:
                frame.pushLong(this.lConst[s[ip3 + 2]]);
                break;
            case 2:
                frame.pushFloat(this.fConst[s[ip3 + 2]]);
                break;
            case 3:
                frame.pushDouble(this.dConst[s[ip3 + 2]]);
                break;
            case 4:
                frame.pushReference(this.sConst[s[ip3 + 2]]);
                break;
            }
            break; //ldc
        case 0x15:
            // Loads copy the local in the slot named by the first operand onto the stack.
            frame.pushInt(frame.loadInt(s[ip3 + 1]));
            break;
        case 0x16:
            frame.pushLong(frame.loadLong(s[ip3 + 1]));
            break;
        case 0x17:
            frame.pushFloat(frame.loadFloat(s[ip3 + 1]));
            break;
        case 0x18:
            frame.pushDouble(frame.loadDouble(s[ip3 + 1]));
            break;
        case 0x19:
            frame.pushReference(frame.loadReference(s[ip3 + 1]));
            break;
        // Array loads pop the index first because it was pushed after the array reference.
        case 0x2E:
        {
            int i1 = frame.popInt();
            int ref = frame.popReference();
            i1 = heap.getArrayInt(ref, i1);
            frame.pushInt(i1);
            break;
        }
        case 0x2F:
        {
            int i1 = frame.popInt();
            int ref = frame.popReference();
            long l1 = heap.getArrayLong(ref, i1);
            frame.pushLong(l1);
            break;
        }
        case 0x30:
        {
            int i1 = frame.popInt();
            int ref = frame.popReference();
            float f1 = heap.getArrayFloat(ref, i1);
            frame.pushFloat(f1);
            break;
        }
        case 0x31:
        {
            int i1 = frame.popInt();
            int ref = frame.popReference();
            double d1 = heap.getArrayDouble(ref, i1);
            frame.pushDouble(d1);
            break;
        }
        // Reference elements are read through the int accessor, since references are ints in this
        // heap.
        case 0x32:
        {
            int i1 = frame.popInt();
            int ref = frame.popReference();
            i1 = heap.getArrayInt(ref, i1);
            frame.pushInt(i1);
            break;
        }
        case 0x33:
        {
            int i1 = frame.popInt();
            int ref = frame.popReference();
            // Used for both byte and boolean arrays, which share this opcode.
            i1 = heap.getArrayByte(ref, i1);
            frame.pushInt(i1);
            break;
        }
        case 0x34:
        {
            int i1 = frame.popInt();
            int ref = frame.popReference();
            i1 = heap.getArrayChar(ref, i1);
            frame.pushInt(i1);
            break;
        }
        case 0x35:
        {
            int i1 = frame.popInt();
            int ref = frame.popReference();
            i1 = heap.getArrayShort(ref, i1);
            frame.pushInt(i1);
            break;
        }
        case 0x36:
            // Stores pop the top value into the local slot named by the first operand.
            frame.storeInt(s[ip3 + 1], frame.popInt());
            break;
        case 0x37:
            frame.storeLong(s[ip3 + 1], frame.popLong());
            break;
        case 0x38:
            frame.storeFloat(s[ip3 + 1], frame.popFloat());
            break;
        case 0x39:
            frame.storeDouble(s[ip3 + 1], frame.popDouble());
            break;
        case 0x3A:
            frame.storeReference(s[ip3 + 1], frame.popReference());
            break;
        // Array stores pop in reverse push order: value, then index, then array reference.
        case 0x4F:
        {
            int i1 = frame.popInt();
            int i2 = frame.popInt();
            int ref = frame.popReference();
            heap.putArrayInt(ref, i2, i1);
            break;
        }
        case 0x50:
        {
            long l1 = frame.popLong();
            int i2 = frame.popInt();
            int ref = frame.popReference();
            heap.putArrayLong(ref, i2, l1);
            break;
        }
        case 0x51:
        {
            float f1 = frame.popFloat();
            int i2 = frame.popInt();
            int ref = frame.popReference();
            heap.putArrayFloat(ref, i2, f1);
            break;
        }
        case 0x52:
        {
            double d1 = frame.popDouble();
            int i2 = frame.popInt();
            int ref = frame.popReference();
            heap.putArrayDouble(ref, i2, d1);
            break;
        }
        case 0x53:
        {
            int i1 = frame.popInt();
            int i2 = frame.popInt();
            int ref = frame.popReference();
            // Reference elements are written through the int accessor, matching the read in
            // aaload.
            heap.putArrayInt(ref, i2, i1);
            break;
        }
        case 0x54:
        {
            int i1 = frame.popInt();
            int i2 = frame.popInt();
            int ref = frame.popReference();
            // Narrowing keeps the low bits; storing 300 into a byte array stores 44.
            heap.putArrayByte(ref, i2, (byte) i1);
            break;
        }
        case 0x55:
        {
            int i1 = frame.popInt();
            int i2 = frame.popInt();
            int ref = frame.popReference();
            heap.putArrayChar(ref, i2, (char) i1);
            break;
        }
        case 0x56:
        {
            int i1 = frame.popInt();
            int i2 = frame.popInt();
            int ref = frame.popReference();
            heap.putArrayShort(ref, i2, (short) i1);
            break;
        }
        case 0x57:
        {
            frame.popInt();
            break;
        } //pop
        // The rearrangements below move entries through `popInt` and `pushInt`; a is the top of
        // the stack and later letters lie deeper.
        case 0x59:
        {
            int a = frame.popInt();
            frame.pushInt(a);
            frame.pushInt(a);
            break;
        } // dup
        // ..., b, a becomes ..., a, b, a.
        case 0x5A:
        {
            int a = frame.popInt();
            int b = frame.popInt();
            frame.pushInt(a);
            frame.pushInt(b);
            frame.pushInt(a);
            break;
        } // dup_x1
        // ..., c, b, a becomes ..., a, c, b, a.
        case 0x5B:
        {
            int a = frame.popInt();
            int b = frame.popInt();
            int c = frame.popInt();
            frame.pushInt(a);
            frame.pushInt(c);
            frame.pushInt(b);
            frame.pushInt(a);
            break;
        } // dup_x2
        // ..., b, a becomes ..., b, a, b, a.
        case 0x5C:
        {
            int a = frame.popInt();
            int b = frame.popInt();
            frame.pushInt(b);
            frame.pushInt(a);
            frame.pushInt(b);
            frame.pushInt(a);
            break;
        } // dup2
        // ..., c, b, a becomes ..., b, a, c, b, a.
        case 0x5D:
        {
            int a = frame.popInt();
            int b = frame.popInt();
            int c = frame.popInt();
            frame.pushInt(b);
            frame.pushInt(a);
            frame.pushInt(c);
            frame.pushInt(b);
            frame.pushInt(a);
            break;
        } // dup2_x1
        // ..., d, c, b, a becomes ..., b, a, d, c, b, a.
        case 0x5E:
        {
            int a = frame.popInt();
            int b = frame.popInt();
            int c = frame.popInt();
            int d = frame.popInt();
            frame.pushInt(b);
            frame.pushInt(a);
            frame.pushInt(d);
            frame.pushInt(c);
            frame.pushInt(b);
            frame.pushInt(a);
            break;
        } // dup2_x2
        case 0x5F:
        {
            // swap: ..., b, a becomes ..., a, b.
            int a = frame.popInt();
            int b = frame.popInt();
            frame.pushInt(a);
            frame.pushInt(b);
            break;
        }

        // In binary operations the top value is the right operand: pushing 7 then 2 gives 9 for
        // add and 5 for subtract; int and long results wrap on overflow.
        case 0x60:
        {
            int i1 = frame.popInt();
            int i2 = frame.popInt();
            frame.pushInt(i2 + i1);
            break;
        } //iadd
        case 0x61:
        {
            long l1 = frame.popLong();
            long l2 = frame.popLong();
            frame.pushLong(l2 + l1);
            break;
        } //ladd
        case 0x62:
        {
            float f1 = frame.popFloat();
            float f2 = frame.popFloat();
            frame.pushFloat(f2 + f1);
            break;
        } //fadd
        case 0x63:
        {
            double d1 = frame.popDouble();
            double d2 = frame.popDouble();
            frame.pushDouble(d2 + d1);
            break;
        } //dadd
        case 0x64:
        {
            int i1 = frame.popInt();
            int i2 = frame.popInt();
            frame.pushInt(i2 - i1);
            break;
        } //isub
        case 0x65:
        {
            long l1 = frame.popLong();
            long l2 = frame.popLong();
            frame.pushLong(l2 - l1);
            break;
        } //lsub
        case 0x66:
        {
            float f1 = frame.popFloat();
            float f2 = frame.popFloat();
            frame.pushFloat(f2 - f1);
            break;
        } //fsub
        case 0x67:
        {
            double d1 = frame.popDouble();
            double d2 = frame.popDouble();
            frame.pushDouble(d2 - d1);
            break;
        } //dsub
        case 0x68:
        {
            int i1 = frame.popInt();
            int i2 = frame.popInt();
            frame.pushInt(i2 * i1);
            break;
        } //imul
        case 0x69:
        {
            long l1 = frame.popLong();
            long l2 = frame.popLong();
            frame.pushLong(l2 * l1);
            break;
        } //lmul
        case 0x6A:
        {
            float f1 = frame.popFloat();
            float f2 = frame.popFloat();
            frame.pushFloat(f2 * f1);
            break;
        } //fmul
        case 0x6B:
        {
            double d1 = frame.popDouble();
            double d2 = frame.popDouble();
            frame.pushDouble(d2 * d1);
            break;
        } //dmul
        // Integer division by zero throws Java's `ArithmeticException` out of `step`, while float
        // and double division give infinity or NaN; `Integer.MIN_VALUE` divided by -1 stays
        // `Integer.MIN_VALUE`.
        case 0x6C:
        {
            int i1 = frame.popInt();
            int i2 = frame.popInt();
            frame.pushInt(i2 / i1);
            break;
        } //idiv
        case 0x6D:
        {
            long l1 = frame.popLong();
            long l2 = frame.popLong();
            frame.pushLong(l2 / l1);
            break;
        } //ldiv
        case 0x6E:
        {
            float f1 = frame.popFloat();
            float f2 = frame.popFloat();
            frame.pushFloat(f2 / f1);
            break;
        } //fdiv
        case 0x6F:
        {
            double d1 = frame.popDouble();
            double d2 = frame.popDouble();
            frame.pushDouble(d2 / d1);
            break;
        } //ddiv
        // The remainder takes the sign of the dividend: -7 rem 2 gives -1.
        case 0x70:
        {
            int i1 = frame.popInt();
            int i2 = frame.popInt();
            frame.pushInt(i2 % i1);
            break;
        } //irem
        case 0x71:
        {
            long l1 = frame.popLong();
            long l2 = frame.popLong();
            frame.pushLong(l2 % l1);
            break;
        } //lrem
        case 0x72:
        {
            float f1 = frame.popFloat();
            float f2 = frame.popFloat();
            frame.pushFloat(f2 % f1);
            break;
        } //frem
        case 0x73:
        {
            double d1 = frame.popDouble();
            double d2 = frame.popDouble();
            frame.pushDouble(d2 % d1);
            break;
        } //drem
        case 0x74:
            frame.pushInt(-frame.popInt());
            break; //ineg
        case 0x75:
            frame.pushLong(-frame.popLong());
            break; //lneg
        case 0x76:
            frame.pushFloat(-frame.popFloat());
            break; //fneg
        case 0x77:
            frame.pushDouble(-frame.popDouble());
            break; //dneg
        // Java uses only the low five bits of an int shift count, so 1 shifted left by 33 gives 2.
        case 0x78:
        {
            int i1 = frame.popInt();
            int i2 = frame.popInt();
            frame.pushInt(i2 << i1);
            break;
        } //ishl
        // The count is an int, popped before the long, and Java masks a long shift count to its low
        // six bits.
        case 0x79:
        {
            int i1 = frame.popInt();
            long l2 = frame.popLong();
            frame.pushLong(l2 << i1);
            break;
        } //lshl
        case 0x7A:
        {
            int i1 = frame.popInt();
            int i2 = frame.popInt();
            frame.pushInt(i2 >> i1);
            break;
        } //ishr
        case 0x7B:
        {
            int i1 = frame.popInt();
            long l2 = frame.popLong();
            frame.pushLong(l2 >> i1);
            break;
        } //lshr
        // The unsigned shift fills with zeros: -1 >>> 28 gives 15.
        case 0x7C:
        {
            int i1 = frame.popInt();
            int i2 = frame.popInt();
            frame.pushInt(i2 >>> i1);
            break;
        } //iushr
        case 0x7D:
        {
            int i1 = frame.popInt();
            long l2 = frame.popLong();
            frame.pushLong(l2 >>> i1);
            break;
        } //lushr
        case 0x7E:
        {
            int i1 = frame.popInt();
            int i2 = frame.popInt();
            frame.pushInt(i2 & i1);
            break;
        } //iand
        case 0x7F:
        {
            long l1 = frame.popLong();
            long l2 = frame.popLong();
            frame.pushLong(l2 & l1);
            break;
        } //land
        case 0x80:
        {
            int i1 = frame.popInt();
            int i2 = frame.popInt();
            frame.pushInt(i2 | i1);
            break;
        } //ior
        case 0x81:
        {
            long l1 = frame.popLong();
            long l2 = frame.popLong();
            frame.pushLong(l2 | l1);
            break;
        } //lor
        case 0x82:
        {
            int i1 = frame.popInt();
            int i2 = frame.popInt();
            frame.pushInt(i2 ^ i1);
            break;
        } //ixor
        case 0x83:
        {
            long l1 = frame.popLong();
            long l2 = frame.popLong();
            frame.pushLong(l2 ^ l1);
            break;
        } //lxor
        case 0x84:
        {
            // The first operand is the local slot and the second the signed amount added to it;
            // the sum wraps like any int addition.
            int i1 = frame.loadInt(s[ip3 + 1]);
            frame.storeInt(s[ip3 + 1], i1 + s[ip3 + 2]);
            break;
        } //iinc

        // Conversions use Java casts: float or double to int or long turns NaN into 0 and clamps
        // out-of-range values to the target's minimum or maximum.
        case 0x85:
            frame.pushLong(frame.popInt());
            break; //int2long
        case 0x86:
            frame.pushFloat(frame.popInt());
            break; //int2float
        case 0x87:
            frame.pushDouble(frame.popInt());
            break; //int2double

        case 0x88:
            frame.pushInt((int) frame.popLong());
            break; //long2int
        case 0x89:
            frame.pushFloat(frame.popLong());
            break; //long2float
        case 0x8A:
            frame.pushDouble(frame.popLong());
            break; //long2double
        case 0x8B:
            frame.pushInt((int) frame.popFloat());
            break; //float2int
        case 0x8C:
            frame.pushLong((long) frame.popFloat());
            break; //float2long
        case 0x8D:
            frame.pushDouble(frame.popFloat());
            break; //float2double
        case 0x8E:
            frame.pushInt((int) frame.popDouble());
            break; //double2int
        case 0x8F:
            frame.pushLong((long) frame.popDouble());
            break; //double2long
        case 0x90:
            frame.pushFloat((float) frame.popDouble());
            break; //double2float
        case 0x91:
            // Narrowing then widening back to int: 200 becomes -56 as a byte, and -1 becomes 65535
            // as a char.
            frame.pushInt((byte) frame.popInt());
            break; //i2b
        case 0x92:
            frame.pushInt((char) frame.popInt());
            break; //i2c
        case 0x93:
            frame.pushInt((short) frame.popInt());
            break; //i2s
        case 0x94:
        {
            long l1 = frame.popLong();
            long l2 = frame.popLong();
            // Pushes -1, 0 or 1 for less, equal or greater, comparing the deeper value against the
            // top one.
            frame.pushInt(l2 == l1 ? 0 : l2 < l1 ? -1 : 1);
            break;
        } //lcmp
        case 0x95:
        case 0x96:
        {
            float f1 = frame.popFloat();
            float f2 = frame.popFloat();
            // When equality, less-than and greater-than all fail, an operand is NaN, and the
            // opcode read back from s[ip3] chooses the result.
            frame.pushInt(f2 == f1 ? 0 : f2 < f1 ? -1 : f2 > f1 || s[ip3] == 0x96 ? 1 : -1);
            break;
        } //fcmpl, fcmpg (NaN gives -1 for fcmpl, 1 for fcmpg)
        case 0x97:
        case 0x98:
        {
            double d1 = frame.popDouble();
            double d2 = frame.popDouble();
            // The same NaN handling as the float compare, keyed on opcode 0x98.
            frame.pushInt(d2 == d1 ? 0 : d2 < d1 ? -1 : d2 > d1 || s[ip3] == 0x98 ? 1 : -1);
            break;
        } //dcmpl, dcmpg

        case 0x99:
        {
            // The first operand goes to `$goto`; when the test fails, execution continues at the
            // next instruction set at the start of `step`.
            int i1 = frame.popInt();
            if (i1 == 0)
                frame.$goto(s[ip3 + 1]);
            break;
        } //ifeq
        case 0x9A:
        {
            int i1 = frame.popInt();
            if (i1 != 0)
                frame.$goto(s[ip3 + 1]);
            break;
        } //ifne
        case 0x9B:
        {
            int i1 = frame.popInt();
            if (i1 < 0)
                frame.$goto(s[ip3 + 1]);
            break;
        } //iflt
        case 0x9C:
        {
            int i1 = frame.popInt();
            if (i1 >= 0)
                frame.$goto(s[ip3 + 1]);
            break;
        } //ifge
        case 0x9D:
        {
            int i1 = frame.popInt();
            if (i1 > 0)
                frame.$goto(s[ip3 + 1]);
            break;
        } //ifgt
        case 0x9E:
        {
            int i1 = frame.popInt();
            if (i1 <= 0)
                frame.$goto(s[ip3 + 1]);
            break;
        } //ifle

        case 0x9F:
        {
            // Compares the deeper value against the top one: pushing 3 then 5 makes if_icmplt
            // branch, since 3 < 5.
            int i1 = frame.popInt();
            int i2 = frame.popInt();
            if (i2 == i1)
                frame.$goto(s[ip3 + 1]);
            break;
        } //if_icmpeq
        case 0xA0:
        {
            int i1 = frame.popInt();
            int i2 = frame.popInt();
            if (i2 != i1)
                frame.$goto(s[ip3 + 1]);
            break;
        } //if_icmpne
        case 0xA1:
        {
            int i1 = frame.popInt();
            int i2 = frame.popInt();
            if (i2 < i1)
                frame.$goto(s[ip3 + 1]);
            break;
        } //if_icmplt
        case 0xA2:
        {
            int i1 = frame.popInt();
            int i2 = frame.popInt();
            if (i2 >= i1)
                frame.$goto(s[ip3 + 1]);
            break;
        } //if_icmpge
        case 0xA3:
        {
            int i1 = frame.popInt();
            int i2 = frame.popInt();
            if (i2 > i1)
                frame.$goto(s[ip3 + 1]);
            break;
        } //if_icmpgt
        case 0xA4:
        {
            int i1 = frame.popInt();
            int i2 = frame.popInt();
            if (i2 <= i1)
                frame.$goto(s[ip3 + 1]);
            break;
        } //if_icmple

        case 0xA7:
            frame.$goto(s[ip3 + 1]);
            break; //goto

        case 0xAC:
            // Each return delegates to the thread and returns false, the only way `step` reports
            // that this frame has finished.
            frame.thread.ireturn();
            return false; //ireturn
        case 0xAD:
            frame.thread.lreturn();
            return false; //lreturn
        case 0xAE:
            frame.thread.freturn();
            return false; //freturn
        case 0xAF:
            frame.thread.dreturn();
            return false; //dreturn
        case 0xB0:
            frame.thread.areturn();
            return false; //areturn

        case 0xB1:
            frame.thread.vreturn();
            return false; //vreturn

        // getstatic 0x00B2
        // putstatic 0x00B3
        // getfield 0x00B4
        // putfield 0x00B5
        // invokevirtual 0x00B6
        // invokespecial 0x00B7
        // invokestatic 0x00B8
        // invokeinterface 0x00B9

        // new 0x00BB

        case 0xB2:
            // The first operand indexes a process-wide table, and the selected entry's `execute`
            // receives this frame.
            stack.process.getStaticLookup.getAt(s[ip3 + 1]).execute(frame);
            break; //get_static
        case 0xB3:
            stack.process.putStaticLookup.getAt(s[ip3 + 1]).execute(frame);
            break; //put_static

        case 0xB4:
            stack.process.getFieldLookup.getAt(s[ip3 + 1]).execute(frame);
            break; //get_field
        case 0xB5:
            stack.process.putFieldLookup.getAt(s[ip3 + 1]).execute(frame);
            break; //put_field

        case 0xB6:
            // Invocations return true, so this frame resumes at the next instruction after the
            // called method is done.
            stack.process.invokeVirtualLookup.getAt(s[ip3 + 1]).execute(frame);
            break; //invoke_virtual

        case 0xB7:
            stack.process.invokeSpecialLookup.getAt(s[ip3 + 1]).execute(frame);
            break; //invoke_special

        case 0xB8:
            stack.process.invokeStaticLookup.getAt(s[ip3 + 1]).execute(frame);
            break; //invoke_static

        case 0xB9:
            stack.process.invokeInterfaceLookup.getAt(s[ip3 + 1]).execute(frame);
            break; //invoke_interface

        case 0xBB:
            stack.process.newLookup.getAt(s[ip3 + 1]).execute(frame);
            break; //new

        case 0xBC:
        {
            // The length is popped before the element kind is examined.
            int alen = frame.popInt();
            // Element kinds 0 to 7 stand for boolean, byte, short, char, int, long, float and
            // double, not the JVM atype numbers 4 to 11; any other kind throws
            // `IllegalStateException`.
            switch (s[ip3 + 1])
            {
            case 0:
                frame.pushReference(heap.mallocBooleanArray(alen));
                break;
            case 1:
                frame.pushReference(heap.mallocByteArray(alen));
                break;
            case 2:
                frame.pushReference(heap.mallocShortArray(alen));
                break;
            case 3:
                frame.pushReference(heap.mallocCharArray(alen));
                break;
            case 4:
                frame.pushReference(heap.mallocIntArray(alen));
                break;
            case 5:
                frame.pushReference(heap.mallocLongArray(alen));
                break;
            case 6:
                frame.pushReference(heap.mallocFloatArray(alen));
                break;
            case 7:
                frame.pushReference(heap.mallocDoubleArray(alen));
                break;
            default:
                throw new IllegalStateException();
            }
            break;
        } // newarray
        case 0xBD:
        {
            int aalen = frame.popInt();
            // The first operand indexes the string pool, whose entry the heap turns into the
            // element class name.
            String classname = heap.lookupString(this.sConst[s[ip3 + 1]]);
            // Only `java/lang/String` elements are allowed; any other name throws with the name
            // and requested length, for example "new Foo[3]".
            if (classname.equals("java/lang/String") == false)
                throw new UnsupportedOperationException("new " + classname + "[" + aalen + "]");
            frame.pushReference(heap.mallocReferenceArray(aalen));
            break;
        } // anewarray
        case 0xBE:
        {
            int ref = frame.popReference();
            // The array reference is replaced on the stack by its length.
            int len = heap.getArrayLength(ref);
            frame.pushInt(len);
            break;
        } // arraylength
        case 0xBF:
            // The popped value becomes a host `Throwable` and is thrown out of `step`, so it
            // reaches the caller of `step` instead of jumping to a handler in this bytecode.
            throw (Throwable) InterpreterTypeUtil.popValueFromStack(frame, Throwable.class); //throw

        case 0xC6:
            // Reference 0 is null, so ifnull branches on 0 and ifnonnull branches on any other
            // reference.
            if (frame.popReference() == 0)
                frame.$goto(s[ip3 + 1]);
            break;
        case 0xC7:
            if (frame.popReference() != 0)
                frame.$goto(s[ip3 + 1]);
            break;

        default:
            // Any opcode without a case here stops interpretation, with the numeric opcode in the
            // message.
            throw new UnsupportedOperationException("bytecode=" + s[ip3 + 0]);
        }

        return true;
    }
}
