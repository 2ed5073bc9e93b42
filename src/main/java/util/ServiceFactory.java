/*
 * Builds the Retrofit services of the server API: JSON through Gson, calls as RxJava 2
 * Observables. The base URL is the system property "hairfit.baseUrl" when set, else the string
 * resource base_url (settings.xml). API calls and downloads share one OkHttp client.
 */
package util;

import com.dorvenor.hairfitglobal.R;

import common.LogTags;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceFactory<T> {

    public static final String BASE_URL_PROPERTY = "hairfit.baseUrl";

    private static final OkHttpClient client = new OkHttpClient();

    public static String getBaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY);
        if (url == null || url.isEmpty()) {
            url = LogTags.appContext.getString(R.string.base_url);
        }
        return url.endsWith("/") ? url : url + "/";
    }

    public T create(Class<T> service) {
        return build().create(service);
    }

    public T createService(Class<T> service) {
        return create(service);
    }

    public T createDownloadService(Class<T> service) {
        return create(service);
    }

    private static Retrofit build() {
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
