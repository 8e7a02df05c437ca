// Stand-in for the native libraries: a java.lang.instrument agent that, as classes load, turns
// every native method of apple.awt, com.apple.eawt and com.sun.imageio.plugins.tiff into a call
// of a static method of the same name on stubs.windowserver.<SimpleBinaryName>Native (instance
// natives pass the receiver first) and drops System.loadLibrary / System.load calls there.
package stubs.agent;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public class NativeBindingAgent implements ClassFileTransformer {

    static final String[] PACKAGES = { "apple/awt/", "com/apple/eawt/", "com/sun/imageio/plugins/tiff/" };
    static final String STAND_IN_PACKAGE = "stubs/windowserver/";

    public static void premain(String args, Instrumentation inst) {
        inst.addTransformer(new NativeBindingAgent());
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
            ProtectionDomain domain, byte[] bytes) {
        if (className == null || !inScope(className)) {
            return null;
        }
        try {
            ClassReader reader = new ClassReader(bytes);
            ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
            reader.accept(new Binder(writer), 0);
            return writer.toByteArray();
        } catch (Throwable t) {
            // Returning null tells the instrumentation API to leave the class as it was, so a
            // class that fails here keeps its native methods and library loads.
            System.err.println("native-binding agent: cannot transform " + className);
            t.printStackTrace();
            return null;
        }
    }

    static boolean inScope(String internalName) {
        for (String p : PACKAGES) {
            if (internalName.startsWith(p)) {
                return true;
            }
        }
        return false;
    }

    /** Rewrites one class: natives become calls on the stand-in, library loads are dropped. */
    static class Binder extends ClassVisitor {
        String owner;
        String standIn;

        Binder(ClassVisitor next) {
            super(Opcodes.ASM9, next);
        }

        @Override
        public void visit(int version, int access, String name, String signature,
                String superName, String[] interfaces) {
            owner = name;
            standIn = STAND_IN_PACKAGE + name.substring(name.lastIndexOf('/') + 1) + "Native";
            super.visit(version, access, name, signature, superName, interfaces);
        }

        @Override
        public MethodVisitor visitMethod(int access, String name, String desc,
                String signature, String[] exceptions) {
            if ((access & Opcodes.ACC_NATIVE) == 0) {
                return new NoLibraryLoads(super.visitMethod(access, name, desc, signature, exceptions));
            }
            MethodVisitor mv = super.visitMethod(access & ~Opcodes.ACC_NATIVE, name, desc, signature, exceptions);
            boolean isStatic = (access & Opcodes.ACC_STATIC) != 0;
            return new MethodVisitor(Opcodes.ASM9, mv) {
                @Override
                public void visitEnd() {
                    // a native method has no code: annotations and parameters came first, the body goes here
                    emitCall(mv, isStatic, name, desc);
                    super.visitEnd();
                }
            };
        }

        void emitCall(MethodVisitor mv, boolean isStatic, String name, String desc) {
            mv.visitCode();
            int slot = 0;
            String callDesc = desc;
            if (!isStatic) {
                mv.visitVarInsn(Opcodes.ALOAD, 0);
                slot = 1;
                callDesc = "(L" + owner + ";" + desc.substring(1);
            }
            for (Type arg : Type.getArgumentTypes(desc)) {
                mv.visitVarInsn(arg.getOpcode(Opcodes.ILOAD), slot);
                slot += arg.getSize();
            }
            mv.visitMethodInsn(Opcodes.INVOKESTATIC, standIn, name, callDesc, false);
            mv.visitInsn(Type.getReturnType(desc).getOpcode(Opcodes.IRETURN));
            mv.visitMaxs(0, 0);
        }
    }

    /** Replaces System.loadLibrary(String) and System.load(String) by a POP of the name. */
    static class NoLibraryLoads extends MethodVisitor {
        NoLibraryLoads(MethodVisitor next) {
            super(Opcodes.ASM9, next);
        }

        @Override
        public void visitMethodInsn(int opcode, String owner, String name, String desc, boolean itf) {
            if (opcode == Opcodes.INVOKESTATIC && owner.equals("java/lang/System")
                    && (name.equals("loadLibrary") || name.equals("load"))
                    && desc.equals("(Ljava/lang/String;)V")) {
                super.visitInsn(Opcodes.POP);
            } else {
                super.visitMethodInsn(opcode, owner, name, desc, itf);
            }
        }
    }
}
