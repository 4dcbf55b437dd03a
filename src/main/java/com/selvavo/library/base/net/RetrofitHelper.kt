package com.selvavo.library.base.net

import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.constant.BASE_URL
import com.selvavo.library.base.utils.SharedPreferencesUtil
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * One Retrofit for every *Api interface: Gson bodies, RxJava 1 Observables, and the stored
 * login sent as the Authorization header.
 *
 * The address is BASE_URL unless the Java system property [BASE_URL_PROPERTY] names another
 * one; it is read whenever the instance is asked for, and a changed address builds a new one.
 */
class RetrofitHelper private constructor(val baseUrl: String) {

    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(createClient())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .build()

    fun <T> create(service: Class<T>): T = retrofit.create(service)

    private fun createClient(): OkHttpClient {
        val context = runCatching { ZlpxApplication.context }.getOrNull()
        val base = OkHttpUtil().getOkHttpClient(context) ?: OkHttpClient()
        return base.newBuilder()
            .addInterceptor(AuthorizationInterceptor())
            .build()
    }

    /**
     * Adds "Authorization: <token_type> <access_token>" while a token is stored.
     */
    private class AuthorizationInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val token = SharedPreferencesUtil.token
            if (token.isBlank()) {
                return chain.proceed(request)
            }
            return chain.proceed(
                request.newBuilder()
                    .header("Authorization", SharedPreferencesUtil.authorization)
                    .build()
            )
        }
    }

    companion object {
        const val BASE_URL_PROPERTY = "zlpx.baseUrl"

        @Volatile
        private var instance: RetrofitHelper? = null

        @JvmStatic
        fun getInstance(): RetrofitHelper {
            val url = currentBaseUrl()
            instance?.let { if (it.baseUrl == url) return it }
            synchronized(RetrofitHelper::class.java) {
                val current = instance
                if (current != null && current.baseUrl == url) return current
                return RetrofitHelper(url).also { instance = it }
            }
        }

        private fun currentBaseUrl(): String {
            val configured = System.getProperty(BASE_URL_PROPERTY)?.trim()
            val url = if (configured.isNullOrEmpty()) BASE_URL else configured
            // Retrofit needs the base URL to end with a slash.
            return if (url.endsWith("/")) url else "$url/"
        }
    }
}
