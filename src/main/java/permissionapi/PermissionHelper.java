package permissionapi;

import io.reactivex.Single;

import permission.PermissionApi;
import permission.PermissionRequest;

/**
 * Requests permission groups given by name: no tip when refused, not app level.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    public static Single<Boolean> requestByName(PermissionApi api, String... permissions) {
        PermissionRequest[] requests = new PermissionRequest[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            requests[i] = new PermissionRequest(permissions[i], false);
        }
        return api.request(requests);
    }
}
