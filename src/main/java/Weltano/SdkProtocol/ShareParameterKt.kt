/*
 * Provides Kotlin builder-style wrappers for the share parameter message and its two nested
 * messages, the url and image parameters. Each Dsl holds a protobuf builder and forwards each
 * property read, write and clear to it. The inline entry functions create a fresh builder, run the
 * caller's block against the Dsl, then call build. No state is kept outside the wrapped builder,
 * so the built message reflects whatever the block last left there.
 */
package Weltano.SdkProtocol

/**
 * DSL builders for [Common.ShareParameter] and its nested parameter messages.
 */
public object ShareParameterKt {
  /**
   * Receiver type for shareParameter and copy blocks. The DSL marker stops code in a nested block
   * from silently reaching an outer Dsl's members. The private constructor means instances come
   * only from _create.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: Common.ShareParameter.Builder
  ) {
    public companion object {
      /**
       * Published as API so the public inline builders, which are expanded at call sites, may call
       * this internal factory; the same holds for _build below.
       */
      @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
      @kotlin.PublishedApi
      internal fun _create(builder: Common.ShareParameter.Builder): Dsl = Dsl(builder)
    }

    @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
    @kotlin.PublishedApi
    internal fun _build(): Common.ShareParameter = _builder.build()

    /**
     * An unset message field reads back as the message's default instance, never null, so use
     * hasUrl to tell set from unset.
     */
    public var url: Common.ShareParameter.ShareUrlParameter
      @JvmName("getUrl")
      get() = _builder.getUrl()
      @JvmName("setUrl")
      set(value) {
        _builder.setUrl(value)
      }
    /**
     * After this, hasUrl reports false and url reads the default instance.
     */
    public fun clearUrl() {
      _builder.clearUrl()
    }
    /**
     * @return Whether the url field is set.
     */
    public fun hasUrl(): kotlin.Boolean {
      return _builder.hasUrl()
    }

    /**
     * Same presence rule as url: reading an unset image gives its default instance, so check
     * hasImage first.
     */
    public var image: Common.ShareParameter.ShareImageParameter
      @JvmName("getImage")
      get() = _builder.getImage()
      @JvmName("setImage")
      set(value) {
        _builder.setImage(value)
      }
    public fun clearImage() {
      _builder.clearImage()
    }
    /**
     * @return Whether the image field is set.
     */
    public fun hasImage(): kotlin.Boolean {
      return _builder.hasImage()
    }

    /**
     * Typed view of an enum field. A number with no matching constant reads back as UNRECOGNIZED,
     * while mediaValue keeps the number itself. Assigning UNRECOGNIZED here throws in the
     * underlying builder.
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
      /**
       * Accepts any int, including numbers that have no enum constant.
       */
      @JvmName("setMediaValue")
      set(value) {
        _builder.setMediaValue(value)
      }
    public fun clearMedia() {
      _builder.clearMedia()
    }

    /**
     * Reports which member of the inner oneof currently holds a value; setting any member of a
     * protobuf oneof replaces the one set before.
     */
    public val innerCase: Common.ShareParameter.InnerCase
      @JvmName("getInnerCase")
      get() = _builder.getInnerCase()

    /**
     * Clears whichever inner member is set, leaving innerCase at its not-set case.
     */
    public fun clearInner() {
      _builder.clearInner()
    }
  }

  /**
   * Builds a url parameter message from an empty builder, ready to assign to Dsl.url; JvmName
   * gives the JVM method a distinct name.
   */
  @kotlin.jvm.JvmName("_initializeshareUrlParameter")
  public inline fun shareUrlParameter(block: ShareUrlParameterKt.Dsl.() -> kotlin.Unit): Common.ShareParameter.ShareUrlParameter =
    ShareUrlParameterKt.Dsl._create(Common.ShareParameter.ShareUrlParameter.newBuilder()).apply { block() }._build()

  /**
   * Holds the Dsl for the nested url parameter, following the same builder-forwarding pattern as
   * the outer Dsl.
   */
  public object ShareUrlParameterKt {
    @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
    @com.google.protobuf.kotlin.ProtoDslMarker
    public class Dsl private constructor(
      private val _builder: Common.ShareParameter.ShareUrlParameter.Builder
    ) {
      public companion object {
        @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
        @kotlin.PublishedApi
        internal fun _create(builder: Common.ShareParameter.ShareUrlParameter.Builder): Dsl = Dsl(builder)
      }

      @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
      @kotlin.PublishedApi
      internal fun _build(): Common.ShareParameter.ShareUrlParameter = _builder.build()

      /**
       * String fields here have no presence check, so an unset field and one cleared by clearUrl
       * read back the same default.
       */
      public var url: kotlin.String
        @JvmName("getUrl")
        get() = _builder.getUrl()
        @JvmName("setUrl")
        set(value) {
          _builder.setUrl(value)
        }
      public fun clearUrl() {
        _builder.clearUrl()
      }

      public var title: kotlin.String
        @JvmName("getTitle")
        get() = _builder.getTitle()
        @JvmName("setTitle")
        set(value) {
          _builder.setTitle(value)
        }
      public fun clearTitle() {
        _builder.clearTitle()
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
    }
  }

  /**
   * Builds an image parameter message the same way shareUrlParameter builds a url one, ready to
   * assign to Dsl.image.
   */
  @kotlin.jvm.JvmName("_initializeshareImageParameter")
  public inline fun shareImageParameter(block: ShareImageParameterKt.Dsl.() -> kotlin.Unit): Common.ShareParameter.ShareImageParameter =
    ShareImageParameterKt.Dsl._create(Common.ShareParameter.ShareImageParameter.newBuilder()).apply { block() }._build()

  public object ShareImageParameterKt {
    @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
    @com.google.protobuf.kotlin.ProtoDslMarker
    public class Dsl private constructor(
      private val _builder: Common.ShareParameter.ShareImageParameter.Builder
    ) {
      public companion object {
        @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
        @kotlin.PublishedApi
        internal fun _create(builder: Common.ShareParameter.ShareImageParameter.Builder): Dsl = Dsl(builder)
      }

      @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
      @kotlin.PublishedApi
      internal fun _build(): Common.ShareParameter.ShareImageParameter = _builder.build()

      public var title: kotlin.String
        @JvmName("getTitle")
        get() = _builder.getTitle()
        @JvmName("setTitle")
        set(value) {
          _builder.setTitle(value)
        }
      public fun clearTitle() {
        _builder.clearTitle()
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

      /**
       * The image is held as a plain string; nothing here checks its format.
       */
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
}
