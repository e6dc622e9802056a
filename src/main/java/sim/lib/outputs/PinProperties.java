/*
 * Lays out three labelled inputs in a three by two grid and reads back the chosen bus size, label
 * and port number.
 */
package sim.lib.outputs;

import java.awt.Choice;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

/**
 * Property window of a Pin: bus size (1 to 32), label and port number (0 to 99).
 */
public class PinProperties extends Panel
{
	private Choice busSize=new Choice();
	private TextField label=new TextField(12);
	private Choice port=new Choice();

	public PinProperties(int busSize,String label,int port)
	{
		super(new GridLayout(3,2,4,4));
		for(int size=1;size<=32;size++)
			this.busSize.add(Integer.toString(size));
		for(int number=0;number<100;number++)
			this.port.add(Integer.toString(number));
		this.busSize.select(Integer.toString(busSize));
		this.port.select(Integer.toString(port));
		if(label!=null)
			this.label.setText(label);

		add(new Label("Bus size"));
		add(this.busSize);
		add(new Label("Label"));
		add(this.label);
		add(new Label("Port number"));
		add(this.port);
	}
	public int getPinBusSize()
	{
		// Each item is the decimal string of a number from 1 to 32, as added in the constructor,
		// so it parses back to that number.
		return Integer.parseInt(busSize.getSelectedItem());
	}
	public String getLabel()
	{
		return label.getText();
	}
	public int getPortNumber()
	{
		// Item text is the port number itself, from 0 to 99.
		return Integer.parseInt(port.getSelectedItem());
	}
}
