package Weltano.SdkProtocol

/** Dsl for constructing an instance of [Common.AnalyticsLogEventParameter]. */
public object AnalyticsLogEventParameterKt {
    @com.google.protobuf.kotlin.ProtoDslMarker
    public class Dsl private constructor(
        private val _builder: Common.AnalyticsLogEventParameter.Builder
    ) {
        @Suppress("UNUSED_PARAMETER")
        @kotlin.PublishedApi
        internal companion object {
            @kotlin.jvm.JvmSynthetic
            public fun _create(builder: Common.AnalyticsLogEventParameter.Builder): Dsl = Dsl(builder)
        }

        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun _build(): Common.AnalyticsLogEventParameter = _builder.build()

        /**
         * `string event`
         */
        public var event: kotlin.String
            @JvmName("getEvent")
            get() = _builder.getEvent()
            @JvmName("setEvent")
            set(value) {
              _builder.setEvent(value)
            }
        /**
         * `string event`
         */
        public fun clearEvent() {
            _builder.clearEvent()
        }

        /**
         * `repeated KeyValueType params`
         */
         public val params: com.google.protobuf.kotlin.DslList<Common.KeyValueType, ParamsProxy>
          /**
           * Each read wraps the builder's current list. Edits go through the extension functions
           * below, not through the list itself.
           */
          @kotlin.jvm.JvmSynthetic
          get() = com.google.protobuf.kotlin.DslList(
            _builder.getParamsList()
          )
        /**
         * `repeated KeyValueType params`
         * @param value The params to add.
         */
        @kotlin.jvm.JvmSynthetic
        @kotlin.jvm.JvmName("addParams")
        public fun com.google.protobuf.kotlin.DslList<Common.KeyValueType, ParamsProxy>.add(value: Common.KeyValueType) {
          // This appends at the end, and insertion order is kept in the built message.
          _builder.addParams(value)
        }
        /**
         * `repeated KeyValueType params`
         * @param value The params to add.
         */
        @kotlin.jvm.JvmSynthetic
        @kotlin.jvm.JvmName("plusAssignParams")
        @Suppress("NOTHING_TO_INLINE")
        public inline operator fun com.google.protobuf.kotlin.DslList<Common.KeyValueType, ParamsProxy>.plusAssign(value: Common.KeyValueType) {
          // This only forwards to add, so `params += x` and `params.add(x)` behave the same.
          add(value)
        }
        /**
         * `repeated KeyValueType params`
         * @param values The params to add.
         */
        @kotlin.jvm.JvmSynthetic
        @kotlin.jvm.JvmName("addAllParams")
        public fun com.google.protobuf.kotlin.DslList<Common.KeyValueType, ParamsProxy>.addAll(values: kotlin.collections.Iterable<Common.KeyValueType>) {
          // This appends the values in iteration order after any existing entries.
          _builder.addAllParams(values)
        }
        /**
         * `repeated KeyValueType params`
         * @param values The params to add.
         */
        @kotlin.jvm.JvmSynthetic
        @kotlin.jvm.JvmName("plusAssignAllParams")
        @Suppress("NOTHING_TO_INLINE")
        public inline operator fun com.google.protobuf.kotlin.DslList<Common.KeyValueType, ParamsProxy>.plusAssign(values: kotlin.collections.Iterable<Common.KeyValueType>) {
          addAll(values)
        }
        /**
         * `repeated KeyValueType params`
         * @param index The index to set the value at.
         * @param value The params to set.
         */
        @kotlin.jvm.JvmSynthetic
        @kotlin.jvm.JvmName("setParams")
        public operator fun com.google.protobuf.kotlin.DslList<Common.KeyValueType, ParamsProxy>.set(index: kotlin.Int, value: Common.KeyValueType) {
          // The index must lie in 0 until the current size, and it replaces the entry in place
          // rather than inserting.
          _builder.setParams(index, value)
        }
        /**
         * `repeated KeyValueType params`
         */
        @kotlin.jvm.JvmSynthetic
        @kotlin.jvm.JvmName("clearParams")
        public fun com.google.protobuf.kotlin.DslList<Common.KeyValueType, ParamsProxy>.clear() {
          // This removes every entry. Later adds start again from index 0.
          _builder.clearParams()
        }
        /**
         * ParamsProxy cannot be constructed. It only tags this DslList type so these extensions
         * apply to params and not to another repeated field of the same element type.
         */
        public class ParamsProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
    }
}
