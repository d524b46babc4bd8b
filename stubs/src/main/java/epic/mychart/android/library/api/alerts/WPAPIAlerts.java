/*
 * Stand-in for the patient-portal SDK's WPAPIAlerts (the SDK is not in the tree and no registry
 * serves it). Alerts come from the portal's web service (mychart/alerts on the stand-in server):
 * a JSON array of {patient, type, count, ...}, type naming the alert kind (IWP<type>Alert).
 */
package epic.mychart.android.library.api.alerts;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import epic.mychart.android.library.api.general.FeatureActivity;
import epic.mychart.android.library.api.general.PortalServer;
import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.general.WPError;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.api.patient.WPAPIPatientManager;

public final class WPAPIAlerts {

    public interface IWPAlertsCallback {
        void onAlertsReceived(List<IWPAlert> alerts);

        void onAlertsFailed(IWPPatient patient, WPError error);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private WPAPIAlerts() {
    }

    public static WPAccessResult accessResultForAlerts(IWPPatient patient) {
        WPAccessResult result = WPAccessResult.forSignedInUser();
        List<IWPPatient> patients = WPAPIPatientManager.getPatients();
        return result == WPAccessResult.ACCESS_ALLOWED && patients != null && patients.contains(patient)
                ? result : WPAccessResult.MISSING_SECURITY;
    }

    /** The portal screen the alert leads to (its "feature"). */
    public static Intent getActivityIntent(Context context, IWPAlert alert) {
        String feature = alert instanceof AlertHandler.Tagged ? ((AlertHandler.Tagged) alert).feature() : null;
        return feature == null ? null : FeatureActivity.makeIntent(context, feature);
    }

    public static void getAlertsForPatient(Context context, IWPPatient patient, IWPAlertsCallback callback) {
        getAlertsForPatients(context, Collections.singletonList(patient), callback);
    }

    public static void getAlertsForPatients(Context context, final List<IWPPatient> patients, final IWPAlertsCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<IWPAlert> alerts = parse(PortalServer.get("mychart/alerts"), patients);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAlertsReceived(alerts);
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAlertsFailed(patients.isEmpty() ? null : patients.get(0),
                                    new WPError(WPError.WPErrorType.GENERIC_FAILURE, e.getMessage(), e));
                        }
                    });
                }
            }
        }, "portal-alerts").start();
    }

    static List<IWPAlert> parse(String json, List<IWPPatient> patients) throws ClassNotFoundException {
        List<IWPAlert> alerts = new ArrayList<>();
        JsonArray array = JsonParser.parseString(json).getAsJsonArray();
        for (JsonElement element : array) {
            JsonObject item = element.getAsJsonObject();
            for (IWPPatient patient : patients) {
                if (patient != null && patient.getAccountId().equals(item.get("patient").getAsString())) {
                    Class<?> type = Class.forName(IWPAlert.class.getPackage().getName() + ".IWP"
                            + item.get("type").getAsString() + "Alert");
                    alerts.add((IWPAlert) Proxy.newProxyInstance(WPAPIAlerts.class.getClassLoader(),
                            new Class<?>[]{type, AlertHandler.Tagged.class}, new AlertHandler(item, patient)));
                }
            }
        }
        return alerts;
    }

    /** Answers an alert interface's getters from the alert's JSON. */
    static final class AlertHandler implements InvocationHandler {

        interface Tagged {
            String feature();
        }

        private final JsonObject item;
        private final IWPPatient patient;

        AlertHandler(JsonObject item, IWPPatient patient) {
            this.item = item;
            this.patient = patient;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            switch (method.getName()) {
                case "getPatient":
                    return patient;
                case "getDisplayString":
                case "toString":
                    return text("text");
                case "feature":
                    return text("feature");
                case "getCount":
                    return item.has("count") ? item.get("count").getAsInt() : 1;
                case "getMessageId":
                    return text("messageId");
                case "getMessageSubject":
                    return text("subject");
                case "getProviderName":
                    return text("provider");
                case "getAppointmentId":
                    return text("appointmentId");
                case "getAppointmentDate":
                    return new IWPUpcomingAppointmentsAlert.WPAppointmentDate(text("date"), text("time"));
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                default:
                    return null;
            }
        }

        private String text(String key) {
            return item.has(key) && !item.get(key).isJsonNull() ? item.get(key).getAsString() : null;
        }
    }
}
