/*
 * Rebuilds a reflective function for a Function object from the Kotlin metadata annotation on its
 * class. The d1 and d2 strings are parsed into a name resolver and a function proto. Those,
 * together with the proto's type table and the metadata version, are deserialized into a
 * descriptor through LoadFunctionRef, and the descriptor is then wrapped in a KFunctionImpl.
 */
package reflect;

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf;

import kotlin.reflect.jvm.internal.impl.metadata.deserialization.TypeTable;

import kotlin.Pair;

import kotlin.reflect.jvm.internal.impl.metadata.jvm.deserialization.JvmMetadataVersion;
import kotlin.reflect.jvm.internal.impl.metadata.jvm.deserialization.JvmNameResolver;
import kotlin.reflect.jvm.internal.impl.metadata.jvm.deserialization.JvmProtoBufUtil;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.KFunction;

import kotlin.reflect.jvm.internal.EmptyContainerForLocal;
import kotlin.reflect.jvm.internal.KFunctionImpl;
import kotlin.reflect.jvm.internal.UtilKt;

import kotlin.Metadata;

import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor;

public abstract class MetadataDescriptorsKt {
    /** Builds a reflective function from the Kotlin metadata of the owner's class, or null without metadata. */
    public static final KFunction readMetadataDescriptor(kotlin.Function owner) {
        Intrinsics.checkNotNullParameter(owner, "<this>");
        Class<?> javaClass = owner.getClass();
        Metadata annotation = javaClass.getAnnotation(Metadata.class);
        if (annotation == null) {
            return null;
        }
        String[] metadataStrings = null;

        String[] d1 = annotation.d1();
        // An empty d1 array is treated like a missing annotation and yields null.
        if (d1.length != 0) {
            metadataStrings = d1;
        }
        if (metadataStrings == null) {
            return null;
        }
        Pair functionData
                = JvmProtoBufUtil.readFunctionDataFrom(metadataStrings, annotation.d2());
        JvmNameResolver nameResolver = (JvmNameResolver) functionData.getFirst();
        ProtoBuf.Function proto = (ProtoBuf.Function) functionData.getSecond();
        // The version's boolean flag is true when xi has the bit of value 8 set.
        JvmMetadataVersion metadataVersion = new JvmMetadataVersion(annotation.mv(), (annotation.xi() & 8) != 0);
        ProtoBuf.TypeTable typeTableProto = proto.getTypeTable();
        Intrinsics.checkNotNullExpressionValue(typeTableProto, "proto.typeTable");
        TypeTable typeTable = new TypeTable(typeTableProto);
        // The cast relies on the loader returning a SimpleFunctionDescriptor, which
        // LoadFunctionRef's typed method declares as its return type.
        SimpleFunctionDescriptor descriptor = (SimpleFunctionDescriptor) UtilKt.deserializeToDescriptor(javaClass, proto, nameResolver, typeTable,
                metadataVersion, LoadFunctionRef.instance);
        // The descriptor is wrapped with EmptyContainerForLocal as its container, not with a
        // container for the owner's class.
        return new KFunctionImpl(EmptyContainerForLocal.INSTANCE, descriptor);

    }

}
