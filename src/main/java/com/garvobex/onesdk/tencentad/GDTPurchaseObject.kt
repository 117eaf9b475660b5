/*
 * Holds the purchase details that GDTManger.logActionPurchase turns into a PURCHASE payload.
 * Builder collects fields through chained setters, and build copies them into a new object, so
 * changing the builder later does not alter objects it already produced.
 */
package com.garvobex.onesdk.tencentad

/**
 * 广点通支付上报数据模型
 */
class GDTPurchaseObject {

    /**
     * 商品名称
     */
    internal var productName: String? = null
    /**
     * 商品类型
     */
    internal var productType: String? = null
    /**
     * 商品id
     */
    internal var productId: String? = null
    /**
     * 支付平台id
     */
    internal var payPlatformId: String? = null
    /**
     * 支付金额
     */
    internal var money: Int? = 0
    /**
     * 支付是否成功
     */
    internal var success: Boolean = false
    /**
     * 失败状态码
     */
    internal var statusCode: Int? = 0

    /**
     * Private, so instances come only from Builder.build; unset fields keep the builder defaults
     * of null strings, 0 for money and statusCode, and false for success.
     */
    private constructor(builder: Builder) {
        this.productName = builder.productName
        this.productType = builder.productType
        this.productId = builder.productId
        this.payPlatformId = builder.payPlatformId
        this.money = builder.money
        this.success = builder.success
        this.statusCode = builder.statusCode
    }

    class Builder {
        /**
         * 商品名称
         */
        internal var productName: String? = null
        /**
         * 商品类型
         */
        internal var productType: String? = null
        /**
         * 商品id
         */
        internal var productId: String? = null
        /**
         * 支付平台id
         */
        internal var payPlatformId: String? = null
        /**
         * 支付金额
         */
        internal var money: Int? = 0
        /**
         * 支付是否成功
         */
        internal var success: Boolean = false
        /**
         * 失败状态码
         */
        internal var statusCode: Int? = 0

        fun productName(value: String): Builder {
            productName = value
            return this
        }

        fun productType(value: String): Builder {
            productType = value
            return this
        }

        fun productId(value: String): Builder {
            productId = value
            return this
        }

        fun payPlatformId(value: String): Builder {
            payPlatformId = value
            return this
        }

        /**
         * The amount is written unchanged into the payload's value field, and neither this class
         * nor GDTManger converts units.
         */
        fun money(value: Int): Builder {
            money = value
            return this
        }

        /**
         * Defaults to false, and logActionPurchase drops unsuccessful purchases, so success(true)
         * must be called for the purchase to be reported.
         */
        fun success(value: Boolean): Builder {
            success = value
            return this
        }

        fun statusCode(value: Int): Builder {
            statusCode = value
            return this
        }


        /**
         * Each call creates a new object from the builder's current fields, so one builder can
         * produce several records.
         */
        fun build(): GDTPurchaseObject {
            return GDTPurchaseObject(this)
        }
    }

}
