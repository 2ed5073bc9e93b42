/*
 * The reset entry that closes the celebrity hairstyle list: a fixed "reset" cell (the entry is the
 * StyleHair with idx 0). A tap on it reaches TelririxCelebHairstylesFragment.onItemClick, which
 * reports onHairReset.
 */
package telririx;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dorvenor.hairfitglobal.R;
import com.dorvenor.hairfitglobal.data.StyleHair;

import listitem.BindableView;

public class TelririxCelebViewHolder extends RelativeLayout implements BindableView<StyleHair> {

    public TelririxCelebViewHolder(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.telririx_celeb_view, this);
    }

    @Override
    public void bind(int position, StyleHair hair) {
        // A fixed cell: nothing in it depends on the entry.
    }
}
