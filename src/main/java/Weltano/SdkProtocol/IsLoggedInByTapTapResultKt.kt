/*
 * Builds and edits IsLoggedInByTapTapResult messages, which carry a login flag and an optional
 * access token. The initializer starts from an empty builder and copy starts from the receiver's
 * toBuilder. Each one passes its builder through Dsl._create, runs the caller's block, and ends
 * with _build. The tokenOrNull extension gives callers a nullable view of the message-typed token
 * field.
 */
package Weltano.SdkProtocol

inline fun _initializeisLoggedInByTapTapResult(block: IsLoggedInByTapTapResultKt.Dsl.() -> Unit): Common.IsLoggedInByTapTapResult = IsLoggedInByTapTapResultKt.Dsl._create(Common.IsLoggedInByTapTapResult.newBuilder()).apply { block() }._build()
object IsLoggedInByTapTapResultKt {
  /**
   * Protobuf type `IsLoggedInByTapTapResult`
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  class Dsl private constructor(
    private val _builder: Common.IsLoggedInByTapTapResult.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @PublishedApi
      internal fun _create(builder: Common.IsLoggedInByTapTapResult.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @PublishedApi
    internal fun _build(): Common.IsLoggedInByTapTapResult = _builder.build()

    /**
     * true for Logged in
     */
    var isLoggedIn: kotlin.Boolean
      @JvmName("getIsLoggedIn")
      get() = _builder.getIsLoggedIn()
      @JvmName("setIsLoggedIn")
      set(value) {
        _builder.setIsLoggedIn(value)
      }
    fun clearIsLoggedIn() {
      _builder.clearIsLoggedIn()
    }


    /**
     * Reading an unset token gives a default instance, not null, so use hasToken to tell an absent
     * token from an empty one.
     */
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
inline fun Common.IsLoggedInByTapTapResult.copy(block: IsLoggedInByTapTapResultKt.Dsl.() -> Unit): Common.IsLoggedInByTapTapResult =
  IsLoggedInByTapTapResultKt.Dsl._create(this.toBuilder()).apply { block() }._build()

/**
 * Returns null when hasToken is false, such as for a message built with only isLoggedIn = true,
 * instead of the default token.
 */
val Common.IsLoggedInByTapTapResultOrBuilder.tokenOrNull: Weltano.SdkProtocol.Common.TapTapAccessToken?
  get() = if (hasToken()) getToken() else null
