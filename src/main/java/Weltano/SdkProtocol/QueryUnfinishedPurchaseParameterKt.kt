/*
 * Supplies a DSL wrapper for QueryUnfinishedPurchaseParameter whose Dsl has no settable members,
 * so the block can only produce the builder's unchanged content.
 */
package Weltano.SdkProtocol

/**
 * <pre>
 * 查询未完成订单请求
 * </pre>
 */
public object QueryUnfinishedPurchaseParameterKt {
  /**
   * Keeps the builder passed to _create, and _build simply builds it.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: TaptapMainland.QueryUnfinishedPurchaseParameter.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: TaptapMainland.QueryUnfinishedPurchaseParameter.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): TaptapMainland.QueryUnfinishedPurchaseParameter = _builder.build()
  }
}
