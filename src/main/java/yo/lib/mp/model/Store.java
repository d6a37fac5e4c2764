/*
 * Names the app stores a build can be published through.
 */
package yo.lib.mp.model;

public enum Store {
    GOOGLE, HUAWEI, RUSTORE
}
