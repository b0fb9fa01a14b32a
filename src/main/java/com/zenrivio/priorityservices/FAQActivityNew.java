package com.zenrivio.priorityservices;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.zenrivio.priorityservices.datastructures.ExpandableItem;
import com.zenrivio.priorityservices.datastructures.ExpandableListAdapter;

import java.util.ArrayList;

/**
 * The questions, each with an arrow that shows or hides its answer.
 */
public class FAQActivityNew extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq_list);
		String[] questions = getResources().getStringArray(R.array.faq_questions);
		String[] answers = getResources().getStringArray(R.array.faq_answers);
		ArrayList<ExpandableItem> items = new ArrayList<ExpandableItem>();
		for (int i = 0; i < questions.length && i < answers.length; i++) {
			// Collapsed at first: only the expand arrow shows.
			ExpandableItem item = new ExpandableItem();
			item.setTitle(questions[i]);
			item.setDescription(answers[i]);
			item.setShowExpandButton(true);
			items.add(item);
		}
		ExpandableListAdapter adapter = new ExpandableListAdapter(this);
		adapter.setItems(items);
		((RecyclerView) findViewById(R.id.faq_recyclerview)).setAdapter(adapter);
	}
}
