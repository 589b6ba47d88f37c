/*
 * Shows one survey question with the same layout, binding and click rules as EvaluateQuestionView.
 * Each constructor inflates the layout and attaches a title, a problem text and an option grid.
 * builderView then fills them from an EvaluateQuestionBean and wires an adapter over its options.
 * Clicks change the mSelect flags inside the bean's option objects and redraw the grid. The select
 * value "1" makes the choice exclusive; anything else allows free toggling.
 */
package com.pelvolin.ui.order.evaluate.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.view.JPGridView;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.evaluate.bean.EvaluateQuestionBean;
import com.pelvolin.ui.order.evaluate.bean.QuestionItemBean;
import com.pelvolin.ui.order.evaluate.gui.adapter.EvaluateQuestionAdapter;

public class OrderEvaluateQuestionView extends LinearLayout{

    TextView title;
    TextView problem;
    JPGridView mFlowLayout;
    View mView;

    public OrderEvaluateQuestionView(Context context) {
        super(context);
        initView();
    }

    public OrderEvaluateQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OrderEvaluateQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated with no parent, so the layout's root params are ignored and explicit
        // MATCH_PARENT by WRAP_CONTENT params are given when it is added.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.question_view, null);
        title = (TextView) mView.findViewById(R.id.title);
        problem = (TextView)mView.findViewById(R.id.problem);
        mFlowLayout = (JPGridView)mView.findViewById(R.id.options);
        addView(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void builderView(final EvaluateQuestionBean questionBean){

        // Empty strings are skipped, keeping the layout's default text in place.
        if (!TextUtils.isEmpty(questionBean.getTitle())) {
            title.setText(questionBean.getTitle());
        }
        if (!TextUtils.isEmpty(questionBean.getProblem())) {
            problem.setText(questionBean.getProblem());
        }

        final EvaluateQuestionAdapter adapter = new EvaluateQuestionAdapter(getContext(), questionBean.getOptions());
        mFlowLayout.setAdapter(adapter);

        // Captured once; later changes to the bean's select value do not affect the listener.
        final String select = questionBean.getSelect();

        mFlowLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QuestionItemBean questionItemBean = questionBean.getOptions().get(position);
                if("1".equals(select)){
                    // Exclusive mode: a click on the selected option is ignored, so it stays
                    // selected; a click on another sets it true and clears the rest. Example: B
                    // selected, click A at position 0, giving A true, B false.
                    if(!questionItemBean.getmSelect()){
                        questionItemBean.setmSelect(questionItemBean.getmSelect() ? false : true);
                        for(int i = 0 ; i < questionBean.getOptions().size() ; i++){
                            if(i != position){
                                questionBean.getOptions().get(i).setmSelect(false);
                            }
                        }

                        adapter.notifyDataSetChanged();
                    }
                }else {
                    // Free mode: the clicked option alone flips between selected and unselected.
                    questionItemBean.setmSelect(questionItemBean.getmSelect() ? false : true);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
