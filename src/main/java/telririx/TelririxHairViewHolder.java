/*
 * A list item view that shows one StyleHair: its image, its name and a select frame that appears
 * when the hair is flagged as selected. The fragments create it through createItemView, and the
 * adapter fills it by calling bind for each position. Its look therefore follows the hair's
 * isSelected value at bind time.
 */
package telririx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dorvenor.hairfitglobal.R;
import com.dorvenor.hairfitglobal.activity.telririx.hair.ITelririxHairListener;
import com.dorvenor.hairfitglobal.data.StyleHair;

import util.ImageLoader;
import listitem.BindableView;

public class TelririxHairViewHolder extends RelativeLayout implements BindableView<StyleHair> {

    private RoundedImageView hairImage;
    private ImageView newBadge;
    private FrameLayout selectFrame;
    private TextView nameView;

    private StyleHair hair;
    private ITelririxHairListener listener;

    public TelririxHairViewHolder(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Inflated with this view as the parent, so the layout's children attach directly to this
        // RelativeLayout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.telririx_hair_view, this);
        hairImage = view.findViewById(R.id.hair);
        selectFrame = view.findViewById(R.id.select_hair);
        newBadge = view.findViewById(R.id.iv_new);
        nameView = view.findViewById(R.id.tv_hair_name);
        // INVISIBLE hides the name but keeps its space in the layout; bind still sets its text and
        // colour.
        nameView.setVisibility(View.INVISIBLE);
    }

    private void updateSelection(boolean selected) {
        // GONE removes the frame from the layout when the hair is not selected.
        selectFrame.setVisibility(selected ? View.VISIBLE : View.GONE);
        int textColor = selected ?
            getResources().getColor(R.color.hair_sel) : getResources().getColor(R.color.hair_nor);
        nameView.setTextColor(textColor);
    }


    @Override
    public void bind(int position, StyleHair hair) {
        this.hair = hair;

        // Called on every bind because holders are reused for other hairs.
        ImageLoader.getInstance().load(getContext(), hairImage, hair.getImgUrl(), true);
        nameView.setText(hair.getName());
        updateSelection(hair.isSelected());

    }

    public void setIHairListCallback(ITelririxHairListener listener) {
        this.listener = listener;
    }

}
