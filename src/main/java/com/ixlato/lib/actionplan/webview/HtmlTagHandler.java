package com.ixlato.lib.actionplan.webview;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Html.TagHandler for the tags that Html.fromHtml leaves out when an action plan is shared as
 * text: bulleted and numbered lists (ul, ol, li, each item on its own line and indented by its
 * depth), table rows and cells (tr on its own line, cells apart by a tab) and struck text (s,
 * strike, del).
 */
public class HtmlTagHandler implements Html.TagHandler {

    private static final String INDENT = "    ";

    /** One entry per open list: -1 for a bulleted list, else the last number given. */
    private final Deque<Integer> lists = new ArrayDeque<>();
    private int strikeStart = -1;

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        String name = tag.toLowerCase();
        switch (name) {
            case "ul":
            case "ol":
                if (opening) {
                    lists.push("ol".equals(name) ? 0 : -1);
                } else if (!lists.isEmpty()) {
                    lists.pop();
                    newLine(output);
                }
                break;
            case "li":
                if (opening) {
                    newLine(output);
                    for (int i = 1; i < lists.size(); i++) {
                        output.append(INDENT);
                    }
                    int number = lists.isEmpty() ? -1 : lists.peek();
                    if (number < 0) {
                        output.append("\u2022 ");
                    } else {
                        lists.pop();
                        lists.push(++number);
                        output.append(String.valueOf(number)).append(". ");
                    }
                }
                break;
            case "tr":
                newLine(output);
                break;
            case "td":
            case "th":
                if (!opening) {
                    output.append('\t');
                }
                break;
            case "s":
            case "strike":
            case "del":
                if (opening) {
                    strikeStart = output.length();
                } else if (strikeStart >= 0 && strikeStart < output.length()) {
                    output.setSpan(new StrikethroughSpan(), strikeStart, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    strikeStart = -1;
                }
                break;
            default:
                break;
        }
    }

    private static void newLine(Editable output) {
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
            output.append('\n');
        }
    }
}
