/*
 * Stand-in for the patient-portal SDK's ProviderDetailViewBuilder (the SDK is not in the tree and no registry serves it):
 * a provider's card: name, role or specialty, address and phone.
 */
package epic.mychart.android.library.springboard;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import epic.mychart.android.library.sharedmodel.Provider;

public class ProviderDetailViewBuilder {

    private final Context context;
    private final Provider provider;

    public ProviderDetailViewBuilder(Context context, Provider provider, boolean showScheduling, boolean showMessaging) {
        this.context = context;
        this.provider = provider;
    }

    public View build() {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        line(card, provider.getName()).setTextSize(18);
        CharSequence role = provider.getRoleDisplayName(context);
        line(card, TextUtils.isEmpty(role) ? provider.getSpecialtyName() : role);
        line(card, provider.getAddress());
        line(card, provider.getPhone());
        return card;
    }

    private TextView line(LinearLayout card, CharSequence text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        card.addView(view);
        return view;
    }
}
