/*
 * Provides a builder DSL for SaveImageParameter, whose three string fields fileName, desc and
 * image each get a property and a clear method. Every access forwards to the one wrapped builder,
 * which _build turns into the message.
 */
package Weltano.SdkProtocol

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
@com.google.protobuf.kotlin.ProtoDslMarker
object SaveImageParameterKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: Common.SaveImageParameter.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Common.SaveImageParameter.Builder): Dsl = Dsl(builder)
    }

    /**
     * Builds the message from the wrapped builder. The builder can still be edited afterwards
     * without affecting the returned message.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Common.SaveImageParameter = _builder.build()

    public var fileName: kotlin.String
      @JvmName("getFileName")
      get() = _builder.getFileName()
      @JvmName("setFileName")
      set(value) {
        _builder.setFileName(value)
      }
    /**
     * Resets fileName to its default value. Because there is no has method, an unset field cannot
     * be told apart from one set to that default.
     */
    public fun clearFileName() {
      _builder.clearFileName()
    }

    public var desc: kotlin.String
      @JvmName("getDesc")
      get() = _builder.getDesc()
      @JvmName("setDesc")
      set(value) {
        _builder.setDesc(value)
      }
    public fun clearDesc() {
      _builder.clearDesc()
    }

    public var image: kotlin.String
      @JvmName("getImage")
      get() = _builder.getImage()
      @JvmName("setImage")
      set(value) {
        _builder.setImage(value)
      }
    public fun clearImage() {
      _builder.clearImage()
    }
  }
}
