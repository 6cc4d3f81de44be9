package com.telradex.net

import com.telradex.api.ApiService
import com.telradex.api.FriendService
import com.telradex.api.GeneralService
import com.telradex.api.GifService
import com.telradex.api.TeamService
import com.telradex.api.UriConstant
import com.telradex.base.android.App
import com.telradex.data.config.Config
import com.telradex.extension.getVersionCode
import com.telradex.module.tools.Preferences
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The Retrofit services. Calls to the app's server carry the same headers as HttpClient's
 * requests (an empty token before login); the GIF service talks to its own host and passes its
 * token itself.
 */
object RetrofitManager {

    private val gifClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    private val client = gifClient.newBuilder()
        .addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder()
                .header("token", Preferences.getUserToken().orEmpty())
                .header("user-agent", "android")
                .header("X-random", Config.randomStr)
                .header("server-version", Config.SERVER_VERSION)
                .header("version", App.instance?.getVersionCode().orEmpty())
                .build())
        }
        .build()

    private fun retrofit(baseUrl: String, client: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    val api = retrofit(UriConstant.BASE_URL, client)

    @JvmField
    val service: ApiService = api.create(ApiService::class.java)

    val friendService: FriendService = api.create(FriendService::class.java)

    val generalService: GeneralService = api.create(GeneralService::class.java)

    val teamService: TeamService = api.create(TeamService::class.java)

    val gifService: GifService = retrofit(UriConstant.BASE_GIF_URL, gifClient).create(GifService::class.java)

    /**
     * The same as service, for callers that spell it as a call.
     */
    fun getService(): ApiService = service
}
