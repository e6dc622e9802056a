/*
 * Shows a left-aligned panel with a labelled 20-column text field, pre-filled when the given text
 * is not null, whose current contents getText returns.
 */
package sim.lib.others;

import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

/**
 * Property window of a TextBox: the text it shows.
 */
public class TextBoxProperties extends Panel
{
	private TextField text=new TextField(20);

	public TextBoxProperties(String text)
	{
		super(new FlowLayout(FlowLayout.LEFT));
		if(text!=null)
			this.text.setText(text);
		add(new Label("Text"));
		add(this.text);
	}
	public String getText()
	{
		return text.getText();
	}
}
