/*
 * Keeps a private ledger as lines of text in the app's files folder. onCreate wires the views,
 * loads every saved line into records, which also backs the list adapter, and shows the sum. Each
 * add checks the amount, appends the line through FileOps, and only after a successful write adds
 * it to records and recomputes the total. Because records changes only after the file does, the
 * file, the list and the total stay in step.
 */
package com.cq.ssjhs.timeplan.money;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cq.ssjhs.timeplan.R;
import com.cq.ssjhs.timeplan.file.FileOps;
import com.cq.ssjhs.timeplan.file.FileUtils;
import com.lzj.arch.app.PassiveActivity;
import com.lzj.arch.core.Contract;
import com.lzj.arch.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 隐私内容：私人账本。每笔金额和备注记在应用私有目录的文件里，并显示合计。
 */
public class MoneyActivity extends PassiveActivity<Contract.Presenter> implements View.OnClickListener {

    /**
     * One record per line: the amount, a space, then the note.
     */
    private static final String MONEY_FILE = "money.txt";

    /**
     * The adapter wraps this same list, so a change here appears once notifyDataSetChanged is
     * called.
     */
    private final List<String> records = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText amountInput;
    private EditText noteInput;
    private TextView totalView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_money);
        amountInput = (EditText) findViewById(R.id.money_amount);
        noteInput = (EditText) findViewById(R.id.money_note);
        totalView = (TextView) findViewById(R.id.money_total);
        findViewById(R.id.money_add).setOnClickListener(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, records);
        ((ListView) findViewById(R.id.money_list)).setAdapter(adapter);
        loadRecords();
        showTotal();
    }

    private void loadRecords() {
        File file = new File(getFilesDir(), MONEY_FILE);
        // With no file yet the ledger is new: records stays empty and the total shows 0.
        if (!file.exists()) return;
        try {
            FileUtils.readLines(new FileInputStream(file), records);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.money_add) {
            BigDecimal amount;
            try {
                // BigDecimal keeps the typed amount exact, so "12.50" stays 12.50. An empty or
                // non-numeric field throws NumberFormatException and shows the prompt instead of
                // saving.
                amount = new BigDecimal(amountInput.getText().toString().trim());
            } catch (NumberFormatException e) {
                ToastUtils.show("请输入金额");
                return;
            }
            // toPlainString writes no exponent: input "1E+3" is stored as "1000", so the first
            // field of each line always reads back as a plain number.
            String record = amount.toPlainString() + " " + noteInput.getText().toString().trim();
            if (!FileOps.appendLine(getFilesDir().getAbsolutePath(), MONEY_FILE, record)) {
                ToastUtils.show("保存失败");
                return;
            }
            records.add(record);
            adapter.notifyDataSetChanged();
            amountInput.setText("");
            noteInput.setText("");
            showTotal();
        }
    }

    private void showTotal() {
        BigDecimal total = BigDecimal.ZERO;
        for (String record : records) {
            // A limit of 2 splits only at the first space, so notes may contain spaces. For
            // example, "12.50 lunch with team" adds 12.50 to the total.
            total = total.add(new BigDecimal(record.split(" ", 2)[0]));
        }
        totalView.setText("合计：" + total.toPlainString());
    }
}
