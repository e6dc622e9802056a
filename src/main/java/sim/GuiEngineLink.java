package sim;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

import sim.engine.ComponentXComparator;
import sim.engine.ComponentYComparator;
import sim.engine.EngineException;
import sim.engine.EngineModule;
import sim.engine.EnginePeerList;
import sim.engine.NodeList;
import sim.engine.NodeModule;
import sim.engine.SimulationEngine;
import sim.lib.others.Module;
import sim.lib.wires.SplitterModule;
import sim.util.WaitDialog;

// this class controlls comunication between gui and engine
public class GuiEngineLink
{
    // waiting notice
    private static WaitDialog WD = new WaitDialog();

    // creates peer
    public SimulationEngine createPeer()
    {
        // showing waiting notice
        WD.setVisible(true);

        // building nodes list and module list

        // retrieving number of elements
        int wires = CentralPanel.ACTIVE_GRID.getNumberOfWires();
        // Grid children are indexed in blocks: junctions at [0, junctions), then wires, then
        // splitters, then components. With 3 junctions, 5 wires, 2 splitters and 4 components, the
        // splitters sit at 8..9 and the components at 10..13.
        int junctions = CentralPanel.ACTIVE_GRID.getNumberOfJunctions();
        int splitters = CentralPanel.ACTIVE_GRID.getNumberOfSplitters();
        int components = CentralPanel.ACTIVE_GRID.getNumberOfComponents();
        int index, total;

        // creating node list
        NodeList nl = new NodeList();

        // creating peer list
        EnginePeerList epl = new EnginePeerList();

        // processing junctions
        for(index = 0; index < junctions; index++)
        {
            // getting module
            NodeModule tempModule = (NodeModule)CentralPanel.ACTIVE_GRID.getComponent(index);
            // adding nodes
            tempModule.createNode(nl);
        }

        // processing splitters
        total = junctions + wires + splitters;

        // Wires are skipped here. Splitters merge nodes only after every junction has added its
        // node to nl, so the junction loop must run first.
        for(index = junctions + wires; index < total; index++)
        {
            ((SplitterModule)CentralPanel.ACTIVE_GRID.getComponent(index)).mergeNodes(nl);
        }

        // creating module list
        ArrayList<Component> modules = new ArrayList<Component>();

        // processing components (except for modules)
        total = total + components;
        // total now covers every block, so this range is exactly the components block.
        for(index = junctions + wires + splitters; index < total; index++)
        {
            // This compares the exact runtime class name, so only plain Module instances are
            // collected for later. Subclasses of Module build their peer here like any other
            // component.
            if(!CentralPanel.ACTIVE_GRID.getComponent(index).
                    getClass().toString().equals("class sim.lib.others.Module"))
            {
                ((EngineModule)CentralPanel.ACTIVE_GRID.getComponent(index)).
                    createEnginePeer(epl);
            }
            else // if its module
            {
                modules.add(CentralPanel.ACTIVE_GRID.getComponent(index));
            }
        }

        // sorting module list so modules from same sheet are grouped

        // sorting by x
        modules.sort(new ComponentXComparator());

        // sorting by y
        modules.sort(new ComponentYComparator());

        // storing pointer to current active grid
        Grid temp = CentralPanel.ACTIVE_GRID;

        // used to recreate individual sheets from list
        Point[] loaded = new Point[100];
        // After the two stable sorts above, modules are ordered by y, with ties ordered by x.
        // loaded records up to 100 module locations that already have a peer.
        Point loc;
        boolean setup = true;
        boolean mod = false;
        // only a grid that was stored whole is read back
        boolean stored = false;
        String gname = "";

        // static reset
        Module.nextID = 0;

        // processing module list
        for(index = 0; index < modules.size(); index++) // this doesn't keep exact informations when module is
        // in module, but this doesn't matter for simulation
        {
            if(modules.get(index) instanceof Module)
            {
                // setup is reset for each entry. It becomes false only when this location is
                // already in loaded.
                setup = true; // this is to protect avalanche of same sheet processing

                loc = ((Module)modules.get(index)).getLocation();

                if(loaded[0] != null)
                {
                    for(int k = 0; k < loaded.length; k++)
                    {
                        Point p = loaded[k];
                        // Point.equals returns false for a null slot, so empty slots never match.
                        if(loc.equals(p))
                        {
                            setup = false;
                            break;
                        }

                        // Slots are filled from 0 with no gaps, so reaching a null slot means loc
                        // is unseen and is recorded there. When all 100 slots are taken, an unseen
                        // location is still processed but never recorded.
                        if((p == null)&&(setup))
                        {
                            // add module to the list which has been already added
                            loaded[k] = loc;
                            break;
                        }
                    }
                }
                else
                {
                    loaded[0] = loc;
                }

                if(setup) // if we are processing new module
                {
                    // The grid is written to temp.toym once, before the first module peer is
                    // built, so the file holds the grid as it was before any module processing.
                    if(!mod)
                    {
                        try
                        {
                            // storing current grid since it is restored after modules are created
                            BufferedWriter outStream = new BufferedWriter(new FileWriter("temp.toym"));

                            try
                            {
                                SaveLoadShortcut.GUI_FILE_LINK.save(outStream, CentralPanel.ACTIVE_GRID);
                            }
                            finally
                            {
                                outStream.close();
                            }
                            stored = true;
                        }
                        catch(SimException e)
                        {
                            e.printStackTrace();
                        }
                        catch(IOException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    // The restored grid keeps the active grid's file name.
                    gname = CentralPanel.ACTIVE_GRID.getName();

                    // creating module
                    ((Module)modules.get(index)).createEnginePeer(epl, nl);
                    mod = true;
                }
            }
        }

        // restoring active grid; a grid that could not be stored stays as it is
        if(mod && stored)
        {
            // Restore order matters: a fresh Grid is made, createGrid runs, and then the file is
            // loaded into whatever ACTIVE_GRID is after createGrid.
            String inFile = "temp.toym";
            boolean restored = false;

            try
            {
                CentralPanel.ACTIVE_GRID = new Grid();

                MainWindow.CENTRAL_PANEL.createGrid(gname);

                MainWindow.CENTRAL_PANEL.setVisible(true);

                // file input stream
                Reader inStream = new BufferedReader(new FileReader(inFile));

                try
                {
                    SaveLoadShortcut.GUI_FILE_LINK.load(inStream, CentralPanel.ACTIVE_GRID);
                }
                finally
                {
                    inStream.close();
                }
                restored = true;
            }
            catch(FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch(SimException e)
            {
                e.printStackTrace();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }

            // a grid that could not be read back gives way to the one it replaced
            if(!restored)
            {
                WestPanel.MODE_CONTROL.removeListeners();
                CentralPanel.ACTIVE_GRID.getParent().add(temp);
                CentralPanel.ACTIVE_GRID = temp;
                MainWindow.CENTRAL_PANEL.validate();
                WestPanel.MODE_CONTROL.initialiseListeners();
            }
        }

        // removing waiting notice
        WD.setVisible(false);

        // creating engine
        return new SimulationEngine(epl, nl);
    }

    // this version of reset resets only component structure
    private void reset()
    {
        // retrieving number of elements
        int wires = CentralPanel.ACTIVE_GRID.getNumberOfWires();
        // Wires and splitters are not reset; only junctions and components are.
        int junctions = CentralPanel.ACTIVE_GRID.getNumberOfJunctions();
        int splitters = CentralPanel.ACTIVE_GRID.getNumberOfSplitters();
        int components = CentralPanel.ACTIVE_GRID.getNumberOfComponents();
        int index, total;

        // processing junctions
        for(index = 0; index < junctions; index++)
        {
            // getting module
            NodeModule tempModule = (NodeModule)CentralPanel.ACTIVE_GRID.getComponent(index);
            // resetting junction
            tempModule.reset();
        }

        // processing components
        total = junctions + wires + splitters + components;
        for(index = junctions + wires + splitters; index < total; index++)
        {
            ((EngineModule)CentralPanel.ACTIVE_GRID.getComponent(index)).
                    reset();
        }
    }

    // active engine
    private SimulationEngine peer = null;

    // play thread
    private PlayThread continuousPlay = null;

    // step thread
    private StepThread stepPlay;

    // step thread for value show
    private SlowPlayThread timeStepPlay;

    // time variable
    private double realTime = 0.0;

    // get and set for time
    public double getRealTime() {return realTime;}

    private SimulationEngine getSimulationPeer() {return peer;}

    private void incrementRealTime()
    {
        // Each call advances time by exactly one STEP_SIZE, for example 0.5 gives 0.5, 1.0, 1.5
        // and so on. The status box shows the new value.
        realTime += SimulationProperties.STEP_SIZE;
        SouthPanel.STATUS_BOX.setComment("time = " + Double.toString(realTime));
    }

    public void setRealTime(double value)
    {
        realTime = value;
        SouthPanel.STATUS_BOX.setComment("time = " + Double.toString(realTime));
    }

    // methods used to actually run circuit

    // play method
    public void play()
    {
        // The engine is built lazily. The first play, step or slowPlay after stop or halt pays for
        // createPeer and shows the wait notice.
        if(peer == null) // if circuit isn't loaded yet
        {
            // creating peer at this moment
            peer = createPeer();
        }

        continuousPlay = new PlayThread(this);
        // passing link
        RunShortcut.PLAY_THREAD = continuousPlay;
        // run new thread for continuous play
        continuousPlay.start();
    }

    public void step()
    {
        if(peer == null) // if circuit isn't loaded yet
        {
            // creating peer at this moment
            peer = createPeer();
        }

        // A step request that arrives while the previous step thread is alive is dropped, not
        // queued.
        if(stepPlay == null) // if first step
        {
            stepPlay = new StepThread(this);
            stepPlay.start();
        }
        else
        {
            if(!stepPlay.isAlive()) // if previous step has finished
            {
                stepPlay = new StepThread(this);
                stepPlay.start();
            }
            // if not then we just ignore it and wait
        }
    }

    public void slowPlay()
    {
        if(peer == null) // if circuit isn't loaded yet
        {
            // creating peer at this moment
            peer = createPeer();
        }

        // Same rule as step: a request made while the previous slow step is running is ignored.
        if(timeStepPlay == null) // if first step
        {
            timeStepPlay = new SlowPlayThread(this);
            timeStepPlay.start();
        }
        else
        {
            if(!timeStepPlay.isAlive()) // if previous step has finished
            {
                timeStepPlay = new SlowPlayThread(this);
                timeStepPlay.start();
            }
            // if not then we just ignore it and wait
        }
    }

    public void pause()
    {
        // Requires play() to have run, because continuousPlay starts as null. The loop stops only
        // after its current step and sleep.
        continuousPlay.pause();
    }

    public void stop()
    {
        if(continuousPlay != null)
        {
            if(continuousPlay.isAlive())
            {
                // stop thread
                continuousPlay.stop();
                // set link to the thread to null
                continuousPlay = null;
                // remove link to the thread
                RunShortcut.PLAY_THREAD = null;
            }
        }

        // peer must be set here, meaning the engine has been built since the last stop or halt.
        // Wire values are cleared through the peer before the reference is dropped.
        for(int index = 0; index < peer.getNodes().getSize(); index++)
        {
            peer.getNodes().getItemAt(index).getWires().reset();
        }

        realTime = 0.0;
        // remove pointer to the peer
        peer = null;

        reset();

        // refreshing display
        CentralPanel.ACTIVE_GRID.paintAll();
    }

    /**
     * The play thread is only forgotten here, not stopped. PlayThread clears keepGoing itself
     * after its error handling.
     */
    public void halt() // called when exception occurred
    {
        // removing wire values
        for(int index = 0; index < peer.getNodes().getSize(); index++)
        {
            peer.getNodes().getItemAt(index).getWires().reset();
        }

        realTime = 0.0;

        // remove pointer to the peer
        peer = null;

        reset();

        // refreshing display
        CentralPanel.ACTIVE_GRID.paintAll();

        // already stopped
        continuousPlay = null;
        // remove link to the thread
        RunShortcut.PLAY_THREAD = null;
    }

    /**
     * Blinks the one or two wrappers in error between red and black every 300 ms until the thread
     * is stopped from outside.
     */
    private class HighlightThread extends Thread
    {
        // modules which is in error
        private Wrapper affected1;
        private Wrapper affected2;

        // constructor
        public HighlightThread(Wrapper w1, Wrapper w2)
        {
            affected1 = w1;
            affected2 = w2;
        }

        @Override
        public void run()
        {
            while(true)
            {
                affected1.changeColor(Color.red);
                // refreshing display
                CentralPanel.ACTIVE_GRID.paintComponent(affected1);

                // When both errors point to the same wrapper, it is painted only once per phase.
                if(affected1 != affected2)
                {
                    affected2.changeColor(Color.red);
                    // refreshing display
                    CentralPanel.ACTIVE_GRID.paintComponent(affected2);
                }

                try
                {
                    // An interrupt only cuts the sleep short. run() never returns on its own.
                    sleep(300);
                }
                catch(InterruptedException ex)
                {
                }

                affected1.changeColor(Color.black);
                // refreshing display
                CentralPanel.ACTIVE_GRID.paintComponent(affected1);

                if(affected1 != affected2)
                {
                    affected2.changeColor(Color.black);
                    // refreshing display
                    CentralPanel.ACTIVE_GRID.paintComponent(affected2);
                }

                try
                {
                    sleep(300);
                }
                catch(InterruptedException ex)
                {
                }
            }
        }

        /**
         * Forces black whatever phase the blink was in when the thread was stopped.
         */
        public void cleanUp()
        {
            affected1.changeColor(Color.black);
            // refreshing display
            CentralPanel.ACTIVE_GRID.paintComponent(affected1);

            if(affected1 != affected2)
            {
                affected2.changeColor(Color.black);
                // refreshing display
                CentralPanel.ACTIVE_GRID.paintComponent(affected2);
            }
        }
    }

    /**
     * Runs steps until pause() clears keepGoing or an engine error ends the loop.
     */
    private class PlayThread extends Thread
    {
        private GuiEngineLink link;
        private boolean keepGoing;

        public PlayThread(GuiEngineLink gel)
        {
            link = gel;
            keepGoing = true;
        }

        public boolean isGoing() {return keepGoing;}

        public void pause() {keepGoing = false;}

        @Override
        public void run()
        {
            while(isGoing())
            {
                try
                {
                    // Time is advanced before playSlow, so the first step runs to STEP_SIZE, not
                    // to 0.
                    link.incrementRealTime(); // increment time for next step
                    link.getSimulationPeer().playSlow(link.getRealTime());
                    try
                    {
                        // SPEED is the delay between steps in milliseconds.
                        sleep(SimulationProperties.SPEED);
                    }
                    catch(InterruptedException ie)
                    {
                        // do nothing
                    }
                }
                catch(EngineException ex)
                {
                    // starting highlighting of the modules in error
                    HighlightThread warning =
                            new HighlightThread(ex.getFirstAffected().getParentWrapper(),
                            ex.getSecondAffected().getParentWrapper());

                    warning.start();

                    // displaying message
                    MainWindow.OK_WINDOW.setDescription("Simulation exception");
                    MainWindow.OK_WINDOW.setMessage(ex.getMessage());
                    MainWindow.OK_WINDOW.setVisible(true);

                    // The blink keeps running while the message is shown. Waiting for the thread
                    // to die before cleanUp ensures no late red paint overwrites the final black.
                    warning.stop();

                    while(warning.isAlive());

                    warning.cleanUp();

                    NorthPanel.RUN_SHORTCUT.halt();

                    // Ends the loop after the error; halt() does not stop this thread.
                    keepGoing = false;
                }
            }
        }
    }

    private class StepThread extends Thread
    {
        private GuiEngineLink link;

        public StepThread(GuiEngineLink gel)
        {
            link = gel;
        }

        @Override
        public void run()
        {
            try
            {
                // step() moves the engine's own time, and realTime below only ever moves forward.
                link.getSimulationPeer().step();

                // updating time as it was changed after step
                if(link.getSimulationPeer().getCurrentTime() > link.getRealTime())
                {
                    link.setRealTime(link.getSimulationPeer().getCurrentTime());
                }
            }
            catch(EngineException ex)
            {
                // starting highlighting of the modules in error
                HighlightThread warning =
                        new HighlightThread(ex.getFirstAffected().getParentWrapper(),
                        ex.getSecondAffected().getParentWrapper());

                warning.start();

                // displaying exception message
                MainWindow.OK_WINDOW.setDescription("Simulation exception");
                MainWindow.OK_WINDOW.setMessage(ex.getMessage());
                MainWindow.OK_WINDOW.setVisible(true);

                warning.stop();

                while(warning.isAlive());

                warning.cleanUp();

                NorthPanel.RUN_SHORTCUT.halt();
            }
        }
    }

    /**
     * One slow step: the same work as one PlayThread iteration, without the sleep.
     */
    private class SlowPlayThread extends Thread
    {
        private GuiEngineLink link;

        public SlowPlayThread(GuiEngineLink gel)
        {
            link = gel;
        }

        @Override
        public void run()
        {
            try
            {
                link.incrementRealTime(); // increment time for next step
                link.getSimulationPeer().playSlow(link.getRealTime());
            }
            catch(EngineException ex)
            {
                // starting highlighting of the modules in error
                HighlightThread warning =
                        new HighlightThread(ex.getFirstAffected().getParentWrapper(),
                        ex.getSecondAffected().getParentWrapper());

                warning.start();

                // displaying message
                MainWindow.OK_WINDOW.setDescription("Simulation exception");
                MainWindow.OK_WINDOW.setMessage(ex.getMessage());
                MainWindow.OK_WINDOW.setVisible(true);

                warning.stop();

                while(warning.isAlive());

                warning.cleanUp();

                NorthPanel.RUN_SHORTCUT.halt();
            }
        }
    }
}
