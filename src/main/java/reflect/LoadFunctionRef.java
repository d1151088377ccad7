package reflect;

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import kotlin.reflect.jvm.internal.impl.serialization.deserialization.MemberDeserializer;

import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor;

/**
 * Function reference of arity 2, used as the loader passed to UtilKt.deserializeToDescriptor.
 */
final class LoadFunctionRef extends FunctionReference implements Function2 {
    public static final LoadFunctionRef instance
            = new LoadFunctionRef();

    LoadFunctionRef() {
        // Arity 2 matches invoke, which takes the receiver and the function proto.
        super(2);
    }


    @Override
    public final String getName() {
        return "loadFunction";
    }

    public final SimpleFunctionDescriptor loadFunctionTyped(MemberDeserializer deserializer, ProtoBuf.Function proto) {
        Intrinsics.checkNotNullParameter(deserializer, "p0");
        Intrinsics.checkNotNullParameter(proto, "p1");
        return deserializer.loadFunction(proto);
    }

    @Override
    public final kotlin.reflect.KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(MemberDeserializer.class);
    }

    @Override
    public final String getSignature() {
        // JVM descriptor of the referenced member; it has to agree with the name from getName().
        return "loadFunction(Lorg/jetbrains/kotlin/metadata/ProtoBuf$Function;)Lorg/jetbrains/kotlin/descriptors/SimpleFunctionDescriptor;";
    }

    @Override
    public Object invoke(Object deserializer, Object proto) {
        // Arguments of any other type throw ClassCastException here.
        return loadFunctionTyped((MemberDeserializer)deserializer, (ProtoBuf.Function)proto);
    }
}
