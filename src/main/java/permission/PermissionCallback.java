/*
 * Callback given an array of permission names with their integer grant results.
 */
package permission;

public interface PermissionCallback {
    void onResult(String[] permissions, int[] grantResults);
}
