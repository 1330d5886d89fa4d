package app.net

import com.alibaba.fastjson.JSON
import com.base.bean.BaseBean

/**
 * 抽象的 JSON 请求回调类。
 * 它继承自 [AbstractCallback]，并增加了 JSON 解析功能。
 *
 * @param T 整个响应 json 要解析成的数据类型。
 * @param clz T 类型的 Class 对象，用于反序列化。
 */
abstract class JsonCallback<T : Any?>(var clz: Class<T>) : AbstractCallback() {
    /**
     * 请求成功时的回调
     */
    override fun succeed(startTime: Long, json: String) {
        // 先将返回的 json 字符串解析为通用的 BaseBean
        val bean = JSON.parseObject<BaseBean?>(json, BaseBean::class.java)
        if (bean != null) {
            // 根据 BaseBean 中的状态码判断请求业务层面是否成功
            if (bean.status == 200) {
                // 业务成功，将整个 json 当作 T 来解析
                succeed(startTime, JSON.parseObject(json, this.clz))
            } else {
                // 业务失败，调用 failed 方法
                val errorMsg = if (bean.message != null && bean.message.length > 0) {
                    // A null or empty message becomes "unKnow error".
                    bean.message
                } else {
                    "unKnow error"
                }
                failed(startTime, errorMsg)
            }
        } else {
            // 如果 bean 为 null，说明解析出错或返回数据不符合预期
            failed(startTime, "No Data")
        }
    }

    /**
     * 抽象的成功回调，供子类实现。
     * @param data 解析成功的对象。
     */
    abstract fun succeed(startTime: Long, data: T)
}
