/*
 * Draws one category entry with its name, an optional one-letter bubble tag and an indicator line.
 * select and deselect switch it between a highlighted and a plain look, and setData fills the text
 * and the tag. The indicator starts hidden after inflation.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.ClassifyBean;

public class ClassifyItemView extends RelativeLayout {

    private TextView nameView;
    private TextView tagView;
    private ImageView redLine;

    public ClassifyItemView(Context context) {
        super(context);

        initView();
    }

    public ClassifyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public ClassifyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.classify_item_view,this);
        nameView = (TextView) findViewById(R.id.classify_item_text);
        tagView = (TextView) findViewById(R.id.classify_item_tag);
        redLine = (ImageView) findViewById(R.id.classify_item_red_line);
        redLine.setVisibility(INVISIBLE);
    }

    /**
     * Returns the displayed name; ClassifyView matches on it in selectByName.
     */
    public String getNameText(){
        return nameView.getText().toString();
    }

    public void setData(ClassifyBean classifyBean){
        nameView.setText(classifyBean.getText());

        // Bubble values 1, 2 and 3 show H, N and 荐, each on its own background colour. Any other
        // value hides the tag with GONE, so it takes no space.
        switch (classifyBean.getBubble()){
            case 1:
                tagView.setVisibility(VISIBLE);
                tagView.setBackgroundColor(getResources().getColor(R.color.common_app));
                tagView.setText("H");
                break;
            case 2:
                tagView.setVisibility(VISIBLE);
                tagView.setBackgroundColor(getResources().getColor(R.color.new_tip));
                tagView.setText("N");
                break;
            case 3:
                tagView.setVisibility(VISIBLE);
                tagView.setBackgroundColor(getResources().getColor(R.color.recommond_tip));
                tagView.setText("荐");
                break;
            default:
                tagView.setVisibility(GONE);
                break;
        }
    }

    public void select(){
        setBackgroundColor(Color.WHITE);
        nameView.setTextColor(getResources().getColor(R.color.common_app));
        redLine.setVisibility(VISIBLE);
    }

    /**
     * Undoes select by removing the white background, restoring the grey text and hiding the
     * indicator with INVISIBLE, so the entry keeps its layout.
     */
    public void deselect(){
        setBackgroundDrawable(null);
        nameView.setTextColor(getResources().getColor(R.color.common_grey_33));
        redLine.setVisibility(INVISIBLE);
    }

}
