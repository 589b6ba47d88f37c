/*
 * Renders one survey question: an inflated layout holding a title, a problem text and a grid of
 * options fed by EvaluateQuestionAdapter. Every constructor inflates and attaches that layout, so
 * builderView can be called on any instance. builderView fills the texts and binds the option
 * list. It also installs a click listener that writes the selection straight into the bean's
 * QuestionItemBean objects and then refreshes the grid. A select value of "1" gives single choice;
 * any other value lets each option toggle on its own.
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

public class EvaluateQuestionView extends LinearLayout{

    TextView title;
    TextView problem;

    JPGridView mFlowLayout;

    View mView;

    public EvaluateQuestionView(Context context) {
        super(context);
        initView();
    }

    public EvaluateQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EvaluateQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the root's XML layout params are dropped; the addView call
        // below supplies MATCH_PARENT width and WRAP_CONTENT height instead.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.question_view, null);
        title = (TextView) mView.findViewById(R.id.title);
        problem = (TextView)mView.findViewById(R.id.problem);
        mFlowLayout = (JPGridView)mView.findViewById(R.id.options);

        addView(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void builderView(final EvaluateQuestionBean questionBean){

        // An empty title or problem leaves whatever text the inflated layout already shows.
        if (!TextUtils.isEmpty(questionBean.getTitle())) {
            title.setText(questionBean.getTitle());
        }
        if (!TextUtils.isEmpty(questionBean.getProblem())) {
            problem.setText(questionBean.getProblem());
        }

        final EvaluateQuestionAdapter adapter = new EvaluateQuestionAdapter(getContext(), questionBean.getOptions());
        mFlowLayout.setAdapter(adapter);

        // Read once here, so the listener keeps this mode even if the bean's select value changes
        // later.
        final String select = questionBean.getSelect();

        mFlowLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QuestionItemBean questionItemBean = questionBean.getOptions().get(position);
                if("1".equals(select)){
                    // Single choice: clicking an option that is already selected does nothing, so
                    // it can't be cleared; an unselected one flips to true and every other option
                    // is set false. Example: A selected, click C at position 2, giving A false, B
                    // false, C true.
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
                    // Multiple choice: each click flips only the clicked option, and the adapter
                    // is refreshed to show it.
                    questionItemBean.setmSelect(questionItemBean.getmSelect() ? false : true);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
