/*
 * Turns form JSON into an IEntryForm in two passes. Gson first reads pages, sections and
 * questions, using only @Expose fields. Then each question's raw properties JSON is parsed into
 * the properties class registered for its type string. Questions placed straight on a page are
 * wrapped in a leading section, so the properties pass reaches them through sections.
 * getFormQuestions walks the result back out, page by page.
 */
package com.ixlato.lib.forms;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.gson.EntryFormGson;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class EntryFormSerializer {

	public static final String TAG= "EntryFormSerializer";

	public static IEntryForm deserializeJson(String formJson,
	                                         Map<String, Class<? extends IEntryQuestionProperties>> formsTypesMap) {

		List<DhEntryFormPage> pages= null;
		// The same Gson, which ignores fields without @Expose, is passed on to parse each
		// question's properties.
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		EntryFormGson entryFormGson;

		try {
			entryFormGson= gson.fromJson(formJson, EntryFormGson.class);
		} catch (Exception e) {
			Timber.e(e, "JSON ERROR: %s", formJson);
			entryFormGson= null;
		}

		// Returns null for malformed JSON, a missing entry form list, or a list with no pages.
		if (entryFormGson == null || entryFormGson.getEntryForm() == null || entryFormGson.getEntryForm().isEmpty()) {
			return null;
		} else {
			pages= entryFormGson.getEntryForm();
		}

		return deserializePages(pages, formsTypesMap, gson);
	}

	public static IEntryForm deserializePages(List<DhEntryFormPage> pages,
	                                          Map<String, Class<? extends IEntryQuestionProperties>> formsTypesMap, Gson gson) {
		int numPages = pages.size();
		List<DhEntryFormFormSection> sections;

		// Questions held directly by a page are put into a leading section of that page,
		// then the json properties of the questions in every section are deserialized.
		for (int pagePosition= 0; pagePosition < numPages; pagePosition++) {
			DhEntryFormPage page= pages.get(pagePosition);
			sections= page.getSectionsObj();
			// Gives a page without sections an empty list before a leading section is inserted and
			// before the loop below reads it.
			if (sections == null) {
				sections= new ArrayList<>();
				page.setSections(sections);

			}
			List<DhEntryFormQuestion> mainQuestions= page.getQuestions();
			if (!DhUtils.isEmpty(mainQuestions)) {
				page.addSection(0, DhEntryFormFormSection.createDummySection(mainQuestions));
			}

			if (!DhUtils.isEmpty(sections)) {
				for (int i= 0, numSections= sections.size(); i < numSections; i++) {
					DhEntryFormFormSection section= sections.get(i);
					handleQuestions(section.getQuestionObjs(), formsTypesMap, gson);
				}
			}
		}

		return new DhEntryForm(pages);
	}

	private static void handleQuestions(List<DhEntryFormQuestion> questions,
	                                    Map<String, Class<? extends IEntryQuestionProperties>> formsTypesMap, Gson gson) {
		for (int i= 0, questionSize= questions.size(); i < questionSize; i++) {
			DhEntryFormQuestion question= questions.get(i);
			// Questions without properties JSON, or whose type string has no class in
			// formsTypesMap, are left without properties.
			if (question == null || question.getPropertiesJson() == null) {
				continue;
			}
			Class<? extends IEntryQuestionProperties> questionTypeClass= formsTypesMap
					.get(question.getTypeString());
			if (questionTypeClass == null) {
				continue;
			}
			JsonElement jsonElement= question.getPropertiesJson();
			if (jsonElement != null) {
				try {
					if (jsonElement instanceof JsonArray) {
						// properties given as an array are treated as empty properties
						jsonElement= new JsonObject();
					}

					// The question key is copied into the parsed properties before they are
					// attached. A JsonParseException is only logged, leaving that question without
					// properties while the remaining questions are still handled.
					IEntryQuestionProperties properties= gson.fromJson(jsonElement, questionTypeClass);
					if (properties != null) {
						properties.setKey(question.getKey());
						question.setProperties(properties);
					}
				} catch (JsonParseException e) {
					Timber.e(e, "Error parsing out question with props: %s", jsonElement);
				}
			}
		}
	}

	// flattens the questions of all sections of all pages into one list
	public static ArrayList<IEntryFormQuestion> getFormQuestions(IEntryForm entryForm) {
		// Each page must have a non-null sections list, and a null pages list yields an empty
		// result. For example, two pages whose sections hold 2 and 3 questions give 5 questions,
		// in page order and then section order.
		ArrayList<IEntryFormQuestion> allQuestions= new ArrayList<>();
		List<IEntryFormPage> pages= entryForm.getPages();
		if (pages != null) {
			for (int i= 0, endI= pages.size(); i < endI; i++) {
				IEntryFormPage page= pages.get(i);
				List<IEntryFormSection> sections= page.getSections();
				for (int j= 0, endJ= sections.size(); j < endJ; j++) {
					IEntryFormSection section= sections.get(j);
					allQuestions.addAll(section.getQuestions());
				}
			}
		}
		return allQuestions;
	}
}
