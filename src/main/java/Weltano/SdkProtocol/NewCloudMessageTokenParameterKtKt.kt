/*
 * Both helpers run the block on a Dsl around a builder and return the built message; one starts
 * empty, copy starts from this message's values and leaves it unchanged.
 */
package Weltano.SdkProtocol

@kotlin.jvm.JvmName("_initializenewCloudMessageTokenParameter")
inline fun newCloudMessageTokenParameter(block: NewCloudMessageTokenParameterKt.Dsl.() -> Unit): Unity.NewCloudMessageTokenParameter =
  NewCloudMessageTokenParameterKt.Dsl._create(Unity.NewCloudMessageTokenParameter.newBuilder()).apply { block() }._build()
inline fun Unity.NewCloudMessageTokenParameter.copy(block: NewCloudMessageTokenParameterKt.Dsl.() -> Unit): Unity.NewCloudMessageTokenParameter =
  NewCloudMessageTokenParameterKt.Dsl._create(this.toBuilder()).apply { block() }._build()
