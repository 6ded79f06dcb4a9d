/*
 * Defines the app's two custom permission names as string constants that code can reference.
 */
package ae.gov.jallanor.dha.dha;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="ae.gov.jallanor.dha.dha.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="ae.gov.jallanor.dha.dha.permission.MAPS_RECEIVE";
    }
}
