/*
 * Builds and edits KeyValueType messages that hold a string key, a string value and a type enum.
 * The initializer and copy wrap a builder in Dsl, apply the caller's block and call _build. The
 * enum can be reached as type or as its raw number typeValue. Both names read and write the same
 * builder field.
 */
package Weltano.SdkProtocol

inline fun _initializekeyValueType(block: KeyValueTypeKt.Dsl.() -> Unit): Common.KeyValueType = KeyValueTypeKt.Dsl._create(Common.KeyValueType.newBuilder()).apply { block() }._build()
object KeyValueTypeKt {
  /**
   * Protobuf type `KeyValueType`
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  class Dsl private constructor(
    private val _builder: Common.KeyValueType.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @PublishedApi
      internal fun _create(builder: Common.KeyValueType.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @PublishedApi
    internal fun _build(): Common.KeyValueType = _builder.build()

    var key: kotlin.String
      @JvmName("getKey")
      get() = _builder.getKey()
      @JvmName("setKey")
      set(value) {
        _builder.setKey(value)
      }
    fun clearKey() {
      _builder.clearKey()
    }


    var value: kotlin.String
      @JvmName("getValue")
      get() = _builder.getValue()
      @JvmName("setValue")
      set(value) {
        _builder.setValue(value)
      }
    fun clearValue() {
      _builder.clearValue()
    }


    /**
     * Setting type also changes typeValue, and clearType resets both, because they are two views
     * of one field.
     */
    var type: Weltano.SdkProtocol.Common.KeyValueType.T
      @JvmName("getType")
      get() = _builder.getType()
      @JvmName("setType")
      set(value) {
        _builder.setType(value)
      }
    /**
     * Raw numeric value of the type enum.
     */
    var typeValue: kotlin.Int
      /**
       * This lets a number that has no matching T constant be stored and passed through unchanged.
       */
      @JvmName("getTypeValue")
      get() = _builder.getTypeValue()
      @JvmName("setTypeValue")
      set(value) {
        _builder.setTypeValue(value)
      }
    fun clearType() {
      _builder.clearType()
    }
  }
}
inline fun Common.KeyValueType.copy(block: KeyValueTypeKt.Dsl.() -> Unit): Common.KeyValueType =
  KeyValueTypeKt.Dsl._create(this.toBuilder()).apply { block() }._build()
