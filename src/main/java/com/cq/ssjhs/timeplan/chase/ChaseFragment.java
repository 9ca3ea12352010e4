/*
 * Shows a randomly picked answer when the user taps the answer text or the cover view, and
 * restores the cover and placeholder text on the next tap. Answers are loaded once in onCreated
 * from two raw resource files, and the main list is also passed to FileUtils.loadAnswers, before
 * any click listener is attached. A help dialog explains how to use the screen. An input dialog
 * adds a user answer to the in-memory list and hands it to FileUtils.appendAnswer. The lol view
 * toggles between the main list and the best-answer list, and the close view finishes the hosting
 * activity.
 */
package com.cq.ssjhs.timeplan.chase;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cq.ssjhs.timeplan.R;
import com.cq.ssjhs.timeplan.file.FileUtils;
import com.lzj.arch.app.PassiveFragment;
import com.lzj.arch.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ChaseFragment extends PassiveFragment<ChaseContract.Presenter> implements View.OnClickListener, ChaseContract.ChaseView {

    /**
     * Chooses which list pickAnswer draws from. Each tap on the lol view flips it, and it starts
     * false.
     */
    private boolean bestMode;

    private TextView answerView;
    private TextView helpButton;
    private ImageView closeButton;
    private List<String> answers;
    private List<String> bestAnswers;
    private View showView;
    /**
     * When true, the next answer or show tap reveals a new answer and hides the cover. When false,
     * that tap restores the cover and placeholder text. It starts true, so the first tap reveals
     * an answer.
     */
    private boolean answerShown;

    public ChaseFragment() {
        getConfig().setLayout(R.layout.app_fragment_group_with_offline_bar);
        answers = new ArrayList<>();
        bestAnswers = new ArrayList<>();
        answerShown = true;
    }

    @Override
    public void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        // The lists are filled before any listener is set, so no click can reach pickAnswer before
        // loading.
        this.loadAnswers();
        //加载字体
        Typeface showFont = Typeface.createFromAsset(this.getActivity().getAssets(),"font_one.TTF");
        answerView = findView(R.id.answer);
        closeButton = findView(R.id.close);
        helpButton = findView(R.id.help);
        showView = findView(R.id.show);
        helpButton.setOnClickListener(this);
        answerView.setOnClickListener(this);
        answerView.setTypeface(showFont);
        findView(R.id.lol).setOnClickListener(this);
        findView(R.id.edit_answers).setOnClickListener(this);
        showView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The answer text and the cover share one toggle, so tapping either one moves the same
        // reveal/hide cycle forward.
        if(v.getId() == R.id.answer || v.getId() == R.id.show){
            if(answerShown){
                String content = pickAnswer();
                answerView.setText(content);
                ViewUtils.setVisible(showView,false);
            }else{
                ViewUtils.setVisible(showView,true);
                answerView.setText(getResources().getString(R.string.dummy_content));
            }
            answerShown = !answerShown;
        }

        if(v.getId() == R.id.close) {
            getActivity().finish();
        }

        if(v.getId() == R.id.edit_answers){
            showAddAnswerDialog();
        }

        if(v.getId() == R.id.help){
            showHelpDialog();
        }

        if(v.getId() == R.id.lol) {
            bestMode = !bestMode;
        }

    }

    private void showHelpDialog() {
        new AlertDialog.Builder(getActivity()).setMessage("首先，您再自己心中想一个自己想问的问题，然后点击 GET ANSWER 就可以得到 “神” 给你的答案啦！").setTitle("帮助").setPositiveButton("确定",null).show();
    }

    private void showAddAnswerDialog() {
        final EditText input = new EditText(getActivity());
        new AlertDialog.Builder(getActivity()).setMessage("给 “神” 添加你想要的答案").setView(input).setCancelable(false).setPositiveButton("添加", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String content = input.getText().toString();
                // Only an exactly empty string is refused; input made only of whitespace is still
                // added.
                if(content.equals("")) {
                    Toast.makeText(getContext(), "添加内容不能为空！" + content, Toast.LENGTH_SHORT).show();
                }else {
                    // The new answer joins the in-memory list immediately, so it can be picked
                    // without reloading, and it is also passed to FileUtils.appendAnswer.
                    answers.add(content);
                    FileUtils.appendAnswer(content);
                }
            }
        }).setNegativeButton("取消",null).show();
    }

    /**
     * Clears answers so that each call rebuilds it from the answer resource and then lets
     * FileUtils.loadAnswers work on the same list. bestAnswers is read from the best_answer
     * resource.
     */
    public void loadAnswers() {
        answers.clear();
        FileUtils.readLines(this.getResources().openRawResource(R.raw.answer), answers);
        FileUtils.readLines(this.getResources().openRawResource(R.raw.best_answer), bestAnswers);
        FileUtils.loadAnswers(answers);
    }

    /**
     * Returns a fixed message when answers is empty. Otherwise it draws a uniform index from a
     * fresh Random, using bestAnswers in best mode. For example, a list of size 5 gives
     * nextInt(5), which yields an index from 0 to 4.
     */
    private String pickAnswer(){
        String result;
        if (answers.size() <= 0) {
            result = "答案神奇消失了！！！";
        } else {
            Random random = new Random();
            if (bestMode) {
                result = bestAnswers.get(random.nextInt(bestAnswers.size()));
            } else {
                result = answers.get(random.nextInt(answers.size()));
            }
        }
        return result;
    }
}
