/*
 * Builds and edits LoginByTapTapResult messages. Their payload is a choice named inner: either an
 * error code e or a nested Result that holds a userId and an optional token. The nested
 * ResultKt.Dsl builds that Result, either alone through _initializeresult or through the Result
 * copy extension, and the finished Result is then assigned to r on the outer Dsl. The outer and
 * nested Dsl objects each wrap one builder, run the caller's block and call _build. Code reads the
 * choice through innerCase, hasE and hasR, and rOrNull turns an unset r into null.
 */
package Weltano.SdkProtocol

inline fun _initializeloginByTapTapResult(block: LoginByTapTapResultKt.Dsl.() -> Unit): Common.LoginByTapTapResult = LoginByTapTapResultKt.Dsl._create(Common.LoginByTapTapResult.newBuilder()).apply { block() }._build()
object LoginByTapTapResultKt {
  /**
   * Protobuf type `LoginByTapTapResult.Result`
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  object ResultKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: Common.LoginByTapTapResult.Result.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @PublishedApi
      internal fun _create(builder: Common.LoginByTapTapResult.Result.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @PublishedApi
    internal fun _build(): Common.LoginByTapTapResult.Result = _builder.build()

    var userId: kotlin.String
      @JvmName("getUserId")
      get() = _builder.getUserId()
      @JvmName("setUserId")
      set(value) {
        _builder.setUserId(value)
      }
    fun clearUserId() {
      _builder.clearUserId()
    }


    var token: Weltano.SdkProtocol.Common.TapTapAccessToken
      @JvmName("getToken")
      get() = _builder.getToken()
      @JvmName("setToken")
      set(value) {
        _builder.setToken(value)
      }
    fun clearToken() {
      _builder.clearToken()
    }
    /**
     * @return Whether the token field is set.
     */
    fun hasToken(): kotlin.Boolean {
      return _builder.hasToken()
    }
  }
  }
  // Builds a standalone Result that can then be assigned to r. The nested Dsl writes to its own
  // builder, separate from any outer message's builder.
  inline fun _initializeresult(block: Weltano.SdkProtocol.LoginByTapTapResultKt.ResultKt.Dsl.() -> kotlin.Unit): Weltano.SdkProtocol.Common.LoginByTapTapResult.Result =
    Weltano.SdkProtocol.LoginByTapTapResultKt.ResultKt.Dsl._create(Weltano.SdkProtocol.Common.LoginByTapTapResult.Result.newBuilder()).apply { block() }._build()

  /**
   * Protobuf type `LoginByTapTapResult`
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  class Dsl private constructor(
    private val _builder: Common.LoginByTapTapResult.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @PublishedApi
      internal fun _create(builder: Common.LoginByTapTapResult.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @PublishedApi
    internal fun _build(): Common.LoginByTapTapResult = _builder.build()

    // e and r share the inner choice, so setting e clears any r and setting r clears any e. The
    // last assignment wins.
    var e: Weltano.SdkProtocol.Common.LoginByTapTapResult.Error
      @JvmName("getE")
      get() = _builder.getE()
      @JvmName("setE")
      set(value) {
        _builder.setE(value)
      }
    /**
     * Raw numeric value of the error enum.
     */
    var eValue: kotlin.Int
      @JvmName("getEValue")
      get() = _builder.getEValue()
      @JvmName("setEValue")
      set(value) {
        _builder.setEValue(value)
      }
    fun clearE() {
      _builder.clearE()
    }
    /**
     * @return Whether the e field is set.
     */
    fun hasE(): kotlin.Boolean {
      return _builder.hasE()
    }


    var r: Weltano.SdkProtocol.Common.LoginByTapTapResult.Result
      @JvmName("getR")
      get() = _builder.getR()
      @JvmName("setR")
      set(value) {
        _builder.setR(value)
      }
    fun clearR() {
      _builder.clearR()
    }
    /**
     * @return Whether the r field is set.
     */
    fun hasR(): kotlin.Boolean {
      return _builder.hasR()
    }

    // Reports which inner member is set, for example R after r was assigned, or the not-set case
    // after clearInner.
    val innerCase: Weltano.SdkProtocol.Common.LoginByTapTapResult.InnerCase
      @JvmName("getInnerCase")
      get() = _builder.getInnerCase()

    // Clears whichever of e or r is set. By contrast, clearE and clearR each affect only their own
    // member.
    fun clearInner() {
      _builder.clearInner()
    }
  }
}
inline fun Common.LoginByTapTapResult.copy(block: LoginByTapTapResultKt.Dsl.() -> Unit): Common.LoginByTapTapResult =
  LoginByTapTapResultKt.Dsl._create(this.toBuilder()).apply { block() }._build()

/**
 * Copies only the nested Result through the nested Dsl, so any outer message that holds it is left
 * unchanged.
 */
inline fun Common.LoginByTapTapResult.Result.copy(block: LoginByTapTapResultKt.ResultKt.Dsl.() -> Unit): Common.LoginByTapTapResult.Result =
  LoginByTapTapResultKt.ResultKt.Dsl._create(this.toBuilder()).apply { block() }._build()

val Common.LoginByTapTapResult.ResultOrBuilder.tokenOrNull: Weltano.SdkProtocol.Common.TapTapAccessToken?
  get() = if (hasToken()) getToken() else null

/**
 * Returns null when r is unset, including when the choice holds e, instead of returning a default
 * Result.
 */
val Common.LoginByTapTapResultOrBuilder.rOrNull: Weltano.SdkProtocol.Common.LoginByTapTapResult.Result?
  get() = if (hasR()) getR() else null
