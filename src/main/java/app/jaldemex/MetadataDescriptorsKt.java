package app.jaldemex;

import K2.t_2;

import M2.g_2;

import O1.p_2;

import O2.f_2;
import O2.i_2;

import b2.l_2;

import h2.e_2;

import k2.N_2;
import k2.o_2;

import kotlin.Metadata;

import metadata.Z_2;

public abstract class MetadataDescriptorsKt {
    /** Builds a reflective function from the Kotlin metadata of the owner's class, or null without metadata. */
    public static final e_2 readMetadataDescriptor(O1.c_2 owner) {
        l_2.f(owner, "<this>");
        Class<?> javaClass = owner.getClass();
        Metadata annotation = javaClass.getAnnotation(Metadata.class);
        // Classes without Kotlin metadata yield null.
        if (annotation == null) {
            return null;
        }
        String[] strArr = null;

        String[] d1 = annotation.d1();
        // An empty d1 array also yields null, since there is nothing to parse.
        if (d1.length != 0) {
            strArr = d1;
        }
        if (strArr == null) {
            return null;
        }
        p_2 readProtoBufModuleData$runtime_release
                = i_2.j(strArr, annotation.d2());
        f_2 nameResolver = (f_2) readProtoBufModuleData$runtime_release.a();
        K2.i_2 proto = (K2.i_2) readProtoBufModuleData$runtime_release.b();
        // Only bit 8 of xi is passed on. For example, xi = 48 gives 48 & 8 = 0, so false.
        O2.e_2 metadataVersion = new O2.e_2(annotation.mv(), (annotation.xi() & 8) != 0);
        t_2 typeTableProto = proto.n0();
        l_2.e(typeTableProto, "proto.typeTable");
        g_2 typeTable = new g_2(typeTableProto);
        Z_2 descriptor = (Z_2) N_2.h(javaClass, proto, nameResolver, typeTable,
                metadataVersion, LoadFunctionRef.instance);
        return new o_2(k2.f_2.h, descriptor);

    }

}
