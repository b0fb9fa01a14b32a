package com.zenrivio.priorityservices;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * About page, or with the extra "FAQ" true (the default) the questions and answers as one text.
 */
public class FAQActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_page);
		TextView title = (TextView) findViewById(R.id.page_title);
		TextView text = (TextView) findViewById(R.id.page_text);
		if (getIntent().getBooleanExtra("FAQ", true)) {
			title.setText(R.string.faq_title);
			String[] questions = getResources().getStringArray(R.array.faq_questions);
			String[] answers = getResources().getStringArray(R.array.faq_answers);
			StringBuilder faq = new StringBuilder();
			for (int i = 0; i < questions.length && i < answers.length; i++) {
				faq.append(questions[i]).append("\n").append(answers[i]).append("\n\n");
			}
			text.setText(faq.toString().trim());
		} else {
			title.setText(R.string.about_title);
			text.setText(R.string.about_text);
		}
	}
}
