/*
 * Stand-in for the outside screen library's list dialog, which no registry serves. Its state lives
 * in its arguments and its owner is its target fragment, so it survives re-creation.
 */
package haibison.android.fad7;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

public class a_2 extends DialogFragment {
    public a_2() {
    }

    /**
     * @param owner a fragment implementing {@link c}, which receives the picks.
     */
    public a_2(int id, Fragment owner) {
        final Bundle args = new Bundle();
        args.putInt("id", id);
        setArguments(args);
        setTargetFragment(owner, 0);
    }

    public int aq() {
        return getArguments().getInt("id");
    }

    public a_2 f(int titleId) {
        getArguments().putInt("title", titleId);
        return this;
    }

    public a_2 g(int negativeButtonTextId) {
        getArguments().putInt("negative", negativeButtonTextId);
        return this;
    }

    /**
     * A pick sends a copy of the message with {@code arg1} set to the position and {@code obj} to
     * this dialog.
     */
    public a_2 a(String[] items, int checkedItem, Message message) {
        getArguments().putStringArray("items", items);
        getArguments().putInt("checked", checkedItem);
        getArguments().putParcelable("message", message);
        return this;
    }

    public void a(FragmentManager fragmentManager) {
        show(fragmentManager, null);
    }

    public void a() {
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getInt("title"))
                .setSingleChoiceItems(args.getStringArray("items"), args.getInt("checked"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            @SuppressWarnings("unchecked")
                            public void onClick(DialogInterface dialog, int which) {
                                final Message message = Message.obtain((Message) args.getParcelable("message"));
                                message.arg1 = which;
                                message.obj = a_2.this;
                                try {
                                    ((c<a_2>) getTargetFragment()).a(a_2.this).send(message);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
        if (args.getInt("negative") != 0)
            builder.setNegativeButton(args.getInt("negative"), null);
        return builder.create();
    }
}
