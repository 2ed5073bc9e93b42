/*
 * What the face-edit panel asks of its host: turn face editing on or off, save the edited points,
 * or leave edit mode (the tapped view is passed along).
 */
package edit;

import android.view.View;

public interface EditModeListener {
    void onFaceEditToggled(boolean on);

    void onEditSaved();

    void onEditCancelled(View v);
}
