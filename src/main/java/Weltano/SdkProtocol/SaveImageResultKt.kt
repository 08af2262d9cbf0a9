/*
 * Provides a builder DSL for SaveImageResult, which holds an error value e, a uri string and an
 * inner oneof case. All members forward to one wrapped builder, and _build produces the message.
 */
package Weltano.SdkProtocol

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
@com.google.protobuf.kotlin.ProtoDslMarker
object SaveImageResultKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: Common.SaveImageResult.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Common.SaveImageResult.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Common.SaveImageResult = _builder.build()

    public var e: Common.SaveImageResult.Error
      @JvmName("getE")
      get() = _builder.getE()
      @JvmName("setE")
      set(value) {
        _builder.setE(value)
      }
    public fun clearE() {
      _builder.clearE()
    }
    /**
     * @return Whether the e field is set.
     */
    public fun hasE(): kotlin.Boolean {
      return _builder.hasE()
    }
    /**
     * Numeric form of e. Numbers outside the enum survive here, while the e getter reports them as
     * UNRECOGNIZED.
     */
    public var eValue: kotlin.Int
      @JvmName("getEValue")
      get() = _builder.getEValue()
      @JvmName("setEValue")
      set(value) {
        _builder.setEValue(value)
      }

    public var uri: kotlin.String
      @JvmName("getUri")
      get() = _builder.getUri()
      @JvmName("setUri")
      set(value) {
        _builder.setUri(value)
      }
    public fun clearUri() {
      _builder.clearUri()
    }
    /**
     * @return Whether the uri field is set.
     */
    public fun hasUri(): kotlin.Boolean {
      // Reports whether uri is present on the builder, which tells an unset field apart from one
      // holding the default string.
      return _builder.hasUri()
    }

    /**
     * Shows which inner case is currently set. clearInner returns it to the not-set case.
     */
    public val innerCase: Common.SaveImageResult.InnerCase
      @JvmName("getInnerCase")
      get() = _builder.getInnerCase()

    public fun clearInner() {
      _builder.clearInner()
    }
  }
}
