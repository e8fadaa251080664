/*
 * Holds the MAPS_RECEIVE permission name as a compile-time string constant.
 */
package tw.gov.prilerix.fortzeelandia1;

public final class Manifest {

    public static final class permission {
        public static final String MAPS_RECEIVE = "tw.gov.prilerix.fortzeelandia.permission.MAPS_RECEIVE";
    }
}
