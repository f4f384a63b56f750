// Stand-in for the transport runtime's default scheduler (renamed; no such class in the served libraries).
package o;

import com.dordezo.commons.ApiRequest;

import java.util.concurrent.Executor;

public final class a_2 {
    public a_2(Executor executor, k.e_2 registry, ApiRequest scheduler, q.d store, r.c guard) {
    }
}
