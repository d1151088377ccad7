/*
 * Describes one field or method of a class by owner, name, MethodType and a flag word, and holds
 * the MethodHandle that MemberLookup.register resolves for it. The factories set the flags. equals
 * and hashCode compare the description, not the handle, and register relies on that to skip
 * duplicates. invoke calls through the handle and wraps every failure with the member's text.
 */
package reflect;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.util.Objects;

import lombok.SneakyThrows;

public class ReflectiveMember {
    private MethodHandle handle;
    final Class owner;
    final String name;
    final MethodType type;
    final int flags;

    /**
     * For example isStatic true with isField false gives 2 | 8 = 10, a static method, while a
     * static field gives 2 | 4 = 6.
     */
    private ReflectiveMember(Class owner, String name, MethodType type, boolean isStatic, boolean isField) {
        this.owner = owner;
        this.name = name;
        this.type = type;
        // 2 = static, 4 = field, 8 = method
        this.flags = (isStatic ? 2 : 0) | (!isField ? 8 : 4);
    }

    public static ReflectiveMember instanceMethod(Class owner, String name, MethodType type) {
        return new ReflectiveMember(owner, name, type, false, false);
    }

    public static ReflectiveMember staticField(Class owner, String name, MethodType type) {
        return new ReflectiveMember(owner, name, type, true, true);
    }

    public static ReflectiveMember staticMethod(Class owner, String name, MethodType type) {
        return new ReflectiveMember(owner, name, type, true, false);
    }

    /**
     * The handle can be set once; a second call throws, which MemberLookup.register reports as a
     * lookup failure.
     */
    void setHandle(MethodHandle methodHandle) {
        if (this.handle != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(this);
            sb.append(" already has method handler");
            throw new IllegalArgumentException(sb.toString());
        }
        this.handle = methodHandle;
    }

    /**
     * SneakyThrows lets the checked Exceptions below escape although invoke declares none.
     */
    @SneakyThrows
    public Object invoke(Object... args) {
        if (this.handle == null) {
            throw new Exception("method handle is missing, did you missed register in MemberLookup?");
        }
        try {
            // With no arguments the handle is called directly, as for a static getter. Otherwise
            // invokeWithArguments spreads the array, boxing and unboxing as needed, with the
            // receiver first for instance methods. For example, calling getIdentifier with a
            // UserHandle returns a boxed Integer.
            return args.length == 0 ? this.handle.invoke() : this.handle.invokeWithArguments(args);
        } catch (ClassCastException | InvocationTargetException | WrongMethodTypeException e) {
            StringBuilder sb = new StringBuilder();
            sb.append(this);
            sb.append(" invoke failed");
            // Both catch blocks wrap the cause with the same "<member> invoke failed" message.
            throw new Exception(sb.toString(), e);
        } catch (Throwable th) {
            StringBuilder sb = new StringBuilder();
            sb.append(this);
            sb.append(" invoke failed");
            throw new Exception(sb.toString(), th);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ReflectiveMember reflectiveMember = (ReflectiveMember) obj;
        return this.flags == reflectiveMember.flags && this.owner.equals(reflectiveMember.owner) && this.name.equals(reflectiveMember.name) && this.type.equals(reflectiveMember.type);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal descriptions hash alike in collections.
        return Objects.hash(this.owner, this.name, this.type, Integer.valueOf(this.flags));
    }

    @Override
    public String toString() {
        // For example the static method of taking int renders as
        // "<static>UserHandle#of(int)UserHandle", while an instance method gets no angle-bracket
        // prefix.
        StringBuilder sb = new StringBuilder();
        boolean isStatic = (this.flags & 2) != 0;
        boolean isField = (this.flags & 4) != 0;
        if (isStatic || isField) {
            sb.append("<");
            if (isStatic) {
                sb.append("static");
            }
            if (isField) {
                if (isStatic) {
                    sb.append(" ");
                }
                sb.append("field");
            }
            sb.append(">");
        }
        sb.append(this.owner.getSimpleName());
        sb.append("#");
        sb.append(this.name);
        sb.append(this.type);
        return sb.toString();
    }
}
