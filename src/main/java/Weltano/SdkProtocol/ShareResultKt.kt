/*
 * Provides Kotlin builder-style wrappers for the share result message and its nested Result
 * message. ShareResultKt.Dsl exposes r and e together with the inner oneof case, and result builds
 * the nested message that r accepts. Each Dsl only forwards to the protobuf builder it wraps. All
 * state lives in that builder until _build turns it into an immutable message.
 */
package Weltano.SdkProtocol

/**
 * DSL builders for [Common.ShareResult] and its nested result message.
 */
public object ShareResultKt {
  /**
   * Receiver for shareResult and copy blocks; instances come only through _create, because the
   * constructor is private.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: Common.ShareResult.Builder
  ) {
    public companion object {
      @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
      @kotlin.PublishedApi
      internal fun _create(builder: Common.ShareResult.Builder): Dsl = Dsl(builder)
    }

    @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
    @kotlin.PublishedApi
    internal fun _build(): Common.ShareResult = _builder.build()

    /**
     * Reading r when it is unset returns the default Result instance; check hasR or use rOrNull to
     * tell the cases apart.
     */
    public var r: Common.ShareResult.Result
      @JvmName("getR")
      get() = _builder.getR()
      @JvmName("setR")
      set(value) {
        _builder.setR(value)
      }
    public fun clearR() {
      _builder.clearR()
    }
    /**
     * @return Whether the r field is set.
     */
    public fun hasR(): kotlin.Boolean {
      return _builder.hasR()
    }

    /**
     * Typed view of e. A number with no matching constant reads back as UNRECOGNIZED, and eValue
     * keeps the raw number.
     */
    public var e: Common.ShareResult.Error
      @JvmName("getE")
      get() = _builder.getE()
      @JvmName("setE")
      set(value) {
        _builder.setE(value)
      }
    /**
     * Raw enum number of the e field.
     */
    public var eValue: kotlin.Int
      @JvmName("getEValue")
      get() = _builder.getEValue()
      @JvmName("setEValue")
      set(value) {
        _builder.setEValue(value)
      }
    /**
     * After this, hasE reports false.
     */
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
     * Names which member of the inner oneof holds a value, so callers can branch on one value
     * instead of testing each has method.
     */
    public val innerCase: Common.ShareResult.InnerCase
      @JvmName("getInnerCase")
      get() = _builder.getInnerCase()

    public fun clearInner() {
      _builder.clearInner()
    }
  }

  /**
   * Builds a Result message from an empty builder, ready to assign to r.
   */
  @kotlin.jvm.JvmName("_initializeresult")
  public inline fun result(block: ResultKt.Dsl.() -> kotlin.Unit): Common.ShareResult.Result =
    ResultKt.Dsl._create(Common.ShareResult.Result.newBuilder()).apply { block() }._build()

  public object ResultKt {
    @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
    @com.google.protobuf.kotlin.ProtoDslMarker
    public class Dsl private constructor(
      private val _builder: Common.ShareResult.Result.Builder
    ) {
      public companion object {
        @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
        @kotlin.PublishedApi
        internal fun _create(builder: Common.ShareResult.Result.Builder): Dsl = Dsl(builder)
      }

      @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
      @kotlin.PublishedApi
      internal fun _build(): Common.ShareResult.Result = _builder.build()

      /**
       * Same enum rule as the share parameter's media: assigning UNRECOGNIZED throws, so use
       * mediaValue for raw numbers.
       */
      public var media: Common.ShareResult.Media
        @JvmName("getMedia")
        get() = _builder.getMedia()
        @JvmName("setMedia")
        set(value) {
          _builder.setMedia(value)
        }
      /**
       * Raw enum number of the media field.
       */
      public var mediaValue: kotlin.Int
        @JvmName("getMediaValue")
        get() = _builder.getMediaValue()
        @JvmName("setMediaValue")
        set(value) {
          _builder.setMediaValue(value)
        }
      public fun clearMedia() {
        _builder.clearMedia()
      }
    }
  }
}
