package sim;

import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Panel;

/**
 * Play, Pause, Stop, Step and Slow step on one GuiEngineLink. Only the buttons that are safe at
 * the time are enabled, and the file actions are off while a run is on.
 */
public class RunShortcut extends Panel
{
	public static Thread PLAY_THREAD;

	private GuiEngineLink link = new GuiEngineLink();
	private Button play = new Button("Play");
	private Button pause = new Button("Pause");
	private Button stop = new Button("Stop");
	private Button step = new Button("Step");
	private Button slow = new Button("Slow");

	public RunShortcut()
	{
		super(new FlowLayout(FlowLayout.LEFT, 2, 0));
		play.addActionListener(e ->
		{
			startRun();
			setRunning(true);
			link.play();
		});
		pause.addActionListener(e ->
		{
			link.pause();
			setRunning(false);
		});
		stop.addActionListener(e ->
		{
			link.stop();
			resetButtons();
		});
		step.addActionListener(e ->
		{
			startRun();
			link.step();
		});
		slow.addActionListener(e ->
		{
			startRun();
			link.slowPlay();
		});
		add(play);
		add(pause);
		add(stop);
		add(step);
		add(slow);
		setRunning(false);
		stop.setEnabled(false);
	}

	// a run starts in edit mode with nothing selected and no file action
	private void startRun()
	{
		if(WestPanel.MODE_CONTROL.getCurrnetActive() != WestPanel.MODE_CONTROL.getEditButton())
			WestPanel.MODE_CONTROL.switchToEditMode();
		else
			WestPanel.MODE_CONTROL.getEditHandler().deselect(true);
		NorthPanel.SAVE_LOAD_SHORTCUT.setEnabled(false);
		stop.setEnabled(true);
	}

	private void setRunning(boolean playing)
	{
		play.setEnabled(!playing);
		step.setEnabled(!playing);
		slow.setEnabled(!playing);
		pause.setEnabled(playing);
	}

	private void resetButtons()
	{
		setRunning(false);
		stop.setEnabled(false);
		NorthPanel.SAVE_LOAD_SHORTCUT.setEnabled(true);
	}

	// called by the engine threads after an error
	public void halt()
	{
		link.halt();
		resetButtons();
	}
}
