package app.jaldemex;

import K2.i_2;

import a2.p_2;

import b2.j_2;
import b2.l_2;
import b2.z_2;

import d3.w_2;

import metadata.Z_2;

/**
 * Function reference of arity 2, used as the loader passed to N_2.h.
 */
final class LoadFunctionRef extends j_2 implements p_2 {
    public static final LoadFunctionRef instance
            = new LoadFunctionRef();

    LoadFunctionRef() {
        // Arity 2 matches l, which takes the receiver and the function proto.
        super(2);
    }


    @Override
    public final String c() {
        return "loadFunction";
    }

    public final Z_2 loadFunctionTyped(w_2 p1, i_2 p2) {
        l_2.f(p1, "p0");
        l_2.f(p2, "p1");
        return p1.j(p2);
    }

    @Override
    public final h2.d_2 h() {
        return z_2.b(w_2.class);
    }

    @Override
    public final String p() {
        // JVM descriptor of the referenced member; it has to agree with the name from c().
        return "loadFunction(Lorg/jetbrains/kotlin/metadata/ProtoBuf$Function;)Lorg/jetbrains/kotlin/descriptors/SimpleFunctionDescriptor;";
    }

    @Override
    public Object l(Object p1, Object p2) {
        // Arguments of any other type throw ClassCastException here.
        return loadFunctionTyped((w_2)p1, (i_2)p2);
    }
}
