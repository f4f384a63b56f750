/*
 * Holds three int fields filled from a request's flags, where the first set flag picks kind and
 * only the no-flag case copies numbers.
 */
package app.core;

import com.google.android.gms.ads.internal.client.zzr;

public final class AdState {

    public int kind = 0;
    public int value = 0;
    public int status = 0;

    /**
     * Flag order matters: zzd gives kind 3, then zzi 2, then zzh 0; none set gives 1 with status
     * zzf_2 and value zzc_2.
     */
    public static AdState fromRequest(zzr request) {
        if (request.zzd) {
            return new AdState(3, 0, 0);
        } else if (request.zzi) {
            return new AdState(2, 0, 0);
        } else if (request.zzh) {
            return new AdState(0, 0, 0);
        } else {
            return new AdState(1, request.zzf_2, request.zzc_2);
        }
    }

    public AdState() {
    }

    // The second argument is the status, the third the value.
    public AdState(int kind, int status, int value) {
        this.kind = kind;
        this.status = status;
        this.value = value;
    }

    public boolean isTerminal() {
        return this.kind == 3;
    }

    /**
     * Value comes second here, status third.
     */
    public AdState(int kind, int value, int status, boolean flag) {
        this.kind = kind;
        this.value = value;
        this.status = status;
    }

}
