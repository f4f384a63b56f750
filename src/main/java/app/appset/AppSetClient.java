/*
 * Google Play services client that requests the app set ID. It declares the Api descriptor whose
 * builder creates the service client. getAppSetId either fails at once when Play services is
 * unavailable or submits a read call for the APP_SET_ID feature.
 */
package app.appset;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskApiCall;

import app.api.Features;
import app.api.TaskProvider;
import app.core.SwitchableTask;
import app.tasks.Task;
import app.taskutil.Tasks;

public final class AppSetClient extends GoogleApi<Api.ApiOptions.NoOptions> implements TaskProvider {
    public final Context context;
    public final GoogleApiAvailabilityLight availability;

    private static final Api.ClientKey<AppSetServiceClient> CLIENT_KEY = new Api.ClientKey<>();
    private static final AppSetClientBuilder CLIENT_BUILDER = new AppSetClientBuilder();
    /**
     * Built from the key and builder declared above it; static fields initialize in textual order,
     * so moving this line above them would pass nulls.
     */
    public static final Api API = new Api<>("AppSet.API", CLIENT_BUILDER, CLIENT_KEY);

    public AppSetClient(Context context, GoogleApiAvailabilityLight googleApiAvailability) {
        super(context, API, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
        this.context = context;
        this.availability = googleApiAvailability;
    }

    @Override
    public final Task getAppSetId() {
        Context context = this.context;
        GoogleApiAvailabilityLight availability = this.availability;
        int isGooglePlayServicesAvailable = availability.isGooglePlayServicesAvailable(context, 212800000);
        // Any non-zero availability result fails the returned task immediately, without contacting
        // the service.
        if (isGooglePlayServicesAvailable != 0) {
            return Tasks.forException(new ApiException(new Status(17)));
        }
        TaskApiCall.Builder builder = TaskApiCall.builder();
        builder.setFeatures(Features.APP_SET_ID);
        builder.run(new SwitchableTask(this));
        // Automatic resolution of missing features is turned off for this call.
        builder.setAutoResolveMissingFeatures(false);
        builder.setMethodKey(27601);
        return doRead(builder.build());
    }
}
