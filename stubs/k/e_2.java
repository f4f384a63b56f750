// Stand-in for the transport runtime's backend registry (renamed; no such class in the served libraries).
package k;

import android.content.Context;

import com.dordezo.commons.ApiRequest;

public final class e_2 {
    public final Context context;
    public final ApiRequest request;

    public e_2(Context context, ApiRequest request) {
        this.context = context;
        this.request = request;
    }
}
