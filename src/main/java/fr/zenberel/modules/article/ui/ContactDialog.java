/*
 * Builds a contact card dialog from one Contact. The layout is set first, because every
 * findViewById below depends on it. Each of the four value rows then goes through bind, which
 * either fills and arms the row or hides it, and the close button dismisses the dialog. The click
 * listeners read the contact again when tapped, so they act on the same object the rows were
 * filled from.
 */
package fr.zenberel.modules.article.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.TextView;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.common.model.item.Contact;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.StringUtils;

/**
 * A contact's card: its name, phones, mail and address. A tap on a phone dials it, on the mail
 * writes to it, on the address shows it on a map; a line without value is hidden.
 */
public class ContactDialog extends AppCompatDialog {

    public ContactDialog(@NonNull Context context, @NonNull final Contact contact) {
        super(context);
        setContentView(R.layout.lp_article_contact_dialog);
        // The dialog title and the name row both show the name. The name row is not passed through
        // bind, so it stays visible even when the name is empty.
        setTitle(contact.getName());

        ((TextView) findViewById(R.id.contact_name)).setText(contact.getName());

        bind(R.id.contact_mobile, contact.getMobile(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.launchPhone(v.getContext(), contact.getMobile());
            }
        });
        bind(R.id.contact_telephone, contact.getTelephone(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.launchPhone(v.getContext(), contact.getTelephone());
            }
        });
        bind(R.id.contact_mail, contact.getMail(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.launchMail(v.getContext(), contact.getMail(), null);
            }
        });
        // Formatted once, so the row text and the map query in the listener below are the same
        // string; null when the contact has no address.
        final String address = contact.getAddress() != null ? contact.getAddress().toFormattedString() : null;
        bind(R.id.contact_address, address, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position, when the contact has one, is more precise than the address.
                if (contact.hasPosition()) {
                    IntentUtils.launchMap(v.getContext(), contact.getName(), contact.getLatitude(), contact.getLongitude());
                } else {
                    IntentUtils.launchMap(v.getContext(), contact.getName(), address);
                }
            }
        });

        findViewById(R.id.contact_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void bind(int id, @Nullable String value, View.OnClickListener action) {
        TextView view = findViewById(id);
        // Visibility is set in both branches, so whether the row shows never depends on the layout
        // default. A hidden row gets no listener.
        if (StringUtils.hasLength(value)) {
            view.setText(value);
            view.setOnClickListener(action);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
