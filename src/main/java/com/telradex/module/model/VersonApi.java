package com.telradex.module.model;

import retrofit2.Call;
import retrofit2.http.GET;

public interface VersonApi {

    //无参数
    @GET("http://files.example/0506046b5f873976cefd5e077e5acb71/changeStyle.js")
    Call<Root> contributorsBySimpleGetCall();
}
