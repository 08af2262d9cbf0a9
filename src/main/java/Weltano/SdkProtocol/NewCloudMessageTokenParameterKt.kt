/*
 * Wraps a NewCloudMessageTokenParameter builder so a DSL block can set its single token field;
 * values go straight into the builder and _build produces the message.
 */
package Weltano.SdkProtocol

object NewCloudMessageTokenParameterKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: Unity.NewCloudMessageTokenParameter.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Unity.NewCloudMessageTokenParameter.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Unity.NewCloudMessageTokenParameter = _builder.build()

    /**
     * Reads give an empty string until set; clearToken returns the field to that default.
     */
    var token: kotlin.String
      @JvmName("getToken")
      get() = _builder.getToken()
      @JvmName("setToken")
      set(value) {
        _builder.setToken(value)
      }
    fun clearToken() {
      _builder.clearToken()
    }
  }
}
