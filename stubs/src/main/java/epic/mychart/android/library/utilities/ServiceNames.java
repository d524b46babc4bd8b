/*
 * Stand-in for the patient-portal SDK's ServiceNames (the SDK is not in the tree and no registry serves it):
 * the portal's web services, by the namespace of their XML.
 */
package epic.mychart.android.library.utilities;

public final class ServiceNames {

    private ServiceNames() {
    }

    public enum Service {
        MyChart_2014_Service("urn:mychart:2014");

        private final String namespace;

        Service(String namespace) {
            this.namespace = namespace;
        }

        public String getNamespace() {
            return namespace;
        }
    }
}
