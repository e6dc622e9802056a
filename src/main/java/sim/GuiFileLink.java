package sim;

import gjt.Util;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

/**
 * This class is responsible for information exchange between GUI and FILE.
 * It also contains fail proof loading structure.
 *
 */

public class GuiFileLink
{

    /**
     * numOfComponents is reset only here. Every load through this instance adds to it, so the
     * number in load's error message counts drops across all loads.
     */
    public GuiFileLink()
    {
        numOfComponents = 0;
    }
    
    private int numOfComponents;
   
    /**
     * Returns null if anything fails, after printing the path. Both branches block until the image
     * is fully loaded.
     */
    public static Image getImage(String path)
    {
        Image result = null;

        try
        {
            URL url = Thread.currentThread().getContextClassLoader().getResource(path);

            // load the image
            if(MainWindow.MASTER == null) //if not started from web page
            {
                // loading image using toolkit
                Toolkit toolkit = MainWindow.MAIN_WINDOW.getToolkit();
                result = toolkit.getImage(url);

                // ensure that image gets loaded
                Util.waitForImage(MainWindow.MAIN_WINDOW, result);
            }
            else //if applet (on web page)
            {
                URL codeBase = MainWindow.MASTER.getCodeBase();
                // loading image using applet
                result = MainWindow.MASTER.getImage(codeBase, url.toString());

                // ensure that image gets loaded
                Util.waitForImage(MainWindow.MAIN_WINDOW, result);
            }
        }
        catch(Exception e)
        {
            // displaying error
            System.err.println("Could not access resource " + path);
        }

        return result;
    }

    /**
     * BLANK closes each section and each component record, while Wrapper.SEPARATOR closes each
     * single value.
     */
    private static char BLANK = '#';

    private static String RELATIVE_WORKSPACE = "<WORKSPACE>";
    
    private static String LIBRARY = "RETRO_Library"; 
    
    /* saving is done using methods from Wrapper class i.e. person who
     is going to write new components is required to make addition to Wrapper class
     in order to support save action. This actually combine template method pattern
     and facade pattern. Of course loading is also done by Wrapper class
     
     actually, in xml style, whenever caracter # appears it represent end of
     components information and end and start of section containing information
     about all components
     */

    public void load(Reader in, Grid g) throws SimException
    {
        // extracting version
        String readIn = extractParameter(in);

        // Only the exact version string "V4.3" is accepted; any other first value throws.
        if(readIn.equals("V4.3"))
        {
            // validating file structure
            readBlank(in);

            // extracting global parameters
            String[] basics = extractParameters(g.getNumberOfParameters(), in);

            // loading parameters to the grid
            g.loadGrid(basics);

            // validating file structure
            readBlank(in);

            // extracting number of components
            int size = Integer.valueOf(extractParameter(in));

            String componentName; // component name
            String className; // class name
            Wrapper created; // temporary value used to load the components
            String[] specifics; // parameters

            // important -> we must follow exact file format period
            for(int index = 0; index < size; index++)
            {
                // validating file structure
                readBlank(in);

                // extracting component class name
                className = extractParameter(in);

                // extracting component name
                componentName = extractParameter(in);

                // creating component
                created = getWrapper(className);

                // extracting basic parameters
                basics = extractParameters(created.getNumberOfBasicParameters(), in);

                // extracting specific parameters
                specifics = extractParameters(created.getNumberOfSpecificParameters(), in);

                // loading component parameters
                created.initialiseWrapper(basics, specifics);

                // adding component to the grid
                g.addModule(created);
                
                // checking if fail proof structure (avoiding illegal overlapping)
                if(created.canDrop())
                {
                    // Only load counts placed components; loadMod and loadModule do not.
                    numOfComponents++;

                    // adding component to the grid
                    created.droped();
                    created.setName(componentName);
                }
                else
                {
                    // The message lists the basic parameters only; the specific ones are left out.
                    String msg = "(" + numOfComponents + ")" + "Illegal component position:\n\n";

                    msg = msg + "Class name: " + className + "\n";

                    msg = msg + "Compnent name: " + componentName + "\n";

                    msg = msg + "Parameters: ";

                    for(int i = 0; i < basics.length; i++)
                    {
                        msg = msg + basics[i] + ", ";
                    }

                    // The component was already added to g before canDrop was checked. Throwing
                    // leaves it, and all earlier components, in the grid.
                    throw new SimException(msg);
                }
            }
        }
        else
        {
            throw new SimException("incorrect file version");
        }
    }
    
     /**
      * Same format as load, but components are added with addModule(created, false) and are not
      * counted.
      */
     public void loadMod(Reader in, Grid g) throws SimException
    {
        // extracting version
        String readIn = extractParameter(in);

        if(readIn.equals("V4.3"))
        {
            // validating file structure
            readBlank(in);

            // extracting global parameters
            String[] basics = extractParameters(g.getNumberOfParameters(), in);

            // loading parameters to the grid
            g.loadGrid(basics);

            // validating file structure
            readBlank(in);

            // extracting number of components
            int size = Integer.valueOf(extractParameter(in));

            String componentName; // component name
            String className; // class name
            Wrapper created; // temporary value used to load the components
            String[] specifics; // parameters

            // important -> we must follow exact file format period
            for(int index = 0; index < size; index++)
            {
                // validating file structure
                readBlank(in);

                // extracting component class name
                className = extractParameter(in);

                // extracting component name
                componentName = extractParameter(in);

                // creating component
                created = getWrapper(className);

                // extracting basic parameters
                basics = extractParameters(created.getNumberOfBasicParameters(), in);

                // extracting specific parameters
                specifics = extractParameters(created.getNumberOfSpecificParameters(), in);

                // loading component parameters
                created.initialiseWrapper(basics, specifics);

                // adding component to the grid
                g.addModule(created, false);
                
                // checking if fail proof structure (avoiding illegal overlapping)
                if(created.canDrop())
                {
                    // adding component to the grid
                    created.droped();
                    created.setName(componentName);
                }
                else
                {
                    throw new SimException("illegal component position");
                }
            }
        }
        else
        {
            throw new SimException("not valid file");
        }
    }

    /**
     * Library layout: LIBRARY, SEPARATOR, #, panel name, SEPARATOR, #, count, SEPARATOR, then one
     * "#className" plus SEPARATOR per button. No parameters are read.
     */
    public ModulePanel loadLibrary(Reader in) throws SimException
    {
        // creating resulting ModulePanel
        ModulePanel result = new ModulePanel();
        
        // extracting version
        String readIn = extractParameter(in);

        if(readIn.equals(LIBRARY))
        {
            // validating file structure
            readBlank(in);

            // extracting global parameters
            result.setName(extractParameter(in));

            // validating file structure
            readBlank(in);

            // extracting number of components
            int size = Integer.valueOf(extractParameter(in));

            String className; // class name
            CreationModule created; // temporary value used to load the components
            ModuleButton mButton; // button used to store CreationModule

            // important -> we must follow exact file format period
            for(int index = 0; index < size; index++)
            {
                // validating file structure
                readBlank(in);

                // extracting component class name
                className = extractParameter(in);
                
                // creating component
                created = getCreationModule(className);

                // creating new ModuleButton which stores CreationModule
                mButton = new ModuleButton(created);
                
                // adding component to the ModulePanel
                result.add(mButton);
            }
                
            return result;
        }
        else
        {
            throw new SimException("not valid file");
        }      
    }

    // this method reads # character
    public void readBlank(Reader in) throws SimException
    {
        try // error protection
        {
            int readIn = in.read(); // reading character

            if(readIn == -1) // eof has been reached
            {
                throw new SimException("incorrect file format");
            }

            String converted = String.valueOf((char)readIn); // converting character

            // Anything other than '#' at this position throws, so the reader must sit exactly on a
            // section boundary.
            if(!converted.equals(String.valueOf(BLANK)))
            // checking format
            {
                throw new SimException("incorrect component arrangement");
            }
        }
        catch(IOException e) // if error occurs during reading
        {
            throw new SimException("IO exception has occured");
        }
    }

    // this method extracts set of parameters and returns its representation
    // in form of string array
    public String[] extractParameters(int size, Reader in) throws SimException
    {
        // A size of 0 gives an empty array. Any entry may be null when its value was empty.
        String[] result = new String[size];

        for(int index = 0; index < size; index++)
        {
            result[index] = extractParameter(in);
        }

        return result;
    }

    // this method extracts parameter form in stream
    public String extractParameter(Reader in) throws SimException
    {
        // An empty value (separator read first) returns null, not "". A null version string makes
        // load's equals call throw NullPointerException.
        String result = null; // our parameter

        String wSeparator = String.valueOf(Wrapper.SEPARATOR); // separator as string

        try // error protection
        {
            boolean finished = false; // end of parameter
            int readIn = in.read(); // reading character

            // checking if we have something to read
            if(readIn == -1) // eof reached
            {
                throw new SimException("incorrect file format");
            }

            String converted = String.valueOf((char)readIn); // converting character

            if(!converted.equals(wSeparator))
            // if first character is not separator
            {
                result = converted; // first read in char belongs to parameter
            }
            else
            {
                finished = true; // empty parameter
            }

            while(!finished) // repeat until parameter is read
            {
                // repeting previous process
                readIn = in.read();
                if(readIn == -1) // eof has been reached
                {
                    throw new SimException("incorrect file format");
                }

                converted = String.valueOf((char)readIn);

                if(!converted.equals(wSeparator))
                {
                    result = result + converted;
                }
                else
                {
                    finished = true;
                }
            }
        }
        catch(IOException e) // if error occurs during reading
        {
            throw new SimException("IO exception has occured");
        }

        // including workspace information into file name if necessary
        if(result != null)
        {
            // Separators are switched to the platform form before the placeholder is replaced, so
            // the workspace path's own separators stay untouched. On a backslash platform,
            // "<WORKSPACE>/lib/a" becomes WORKSPACE + "\lib\a".
            if(result.contains(RELATIVE_WORKSPACE))
            {
                result =  result.replace('\\', File.separatorChar);
                result = result.replace('/', File.separatorChar);

                result = result.replace(RELATIVE_WORKSPACE, MainWindow.WORKSPACE);
            }
        }

        return result;
    }

    // this method creates wrapper class from given name
    public Wrapper getWrapper(String name) throws SimException
    {
        Object result = null; // result to be returned

        try
        {
            // getting class without initialising it
            Class<?> comp = Class.forName(name, false, GuiFileLink.class.getClassLoader());

            if(!Wrapper.class.isAssignableFrom(comp)) // class is not a Wrapper
            {
                throw new SimException("incorrect component type");
            }

            // A public no-argument constructor is required.
            Constructor<?> con = comp.getConstructor(); // getting constructor

            result = con.newInstance(); // creating obect
        }
        catch(ClassNotFoundException e)
        {
            throw new SimException("component does not exist: " +
                    e.toString());
        }
        catch(NoSuchMethodException e)
        {
            throw new SimException("component does not have required constructor");
        }
        catch(SecurityException e)
        {
            throw new SimException("access to constructor was denied");
        }
        catch(InstantiationException e)
        {
            throw new SimException("component is abstract");
        }
        catch(IllegalAccessException e)
        {
            throw new SimException("illegal constructor access");
        }
        catch(IllegalArgumentException e)
        {
            throw new SimException("illegal arguments passed to constructor");
        }
        catch(InvocationTargetException e)
        {
            throw new SimException("constructor generated exception");
        }

        if(!(result instanceof Wrapper)) // class is not a Wrapper
        {
            throw new SimException("incorrect component type");
        }

        return (Wrapper)result; // returning created wrapper
    }
    
    // this version of getWrapper returns CreationModule
    private CreationModule getCreationModule(String name) throws SimException
    {
        Object result = null; // result to be returned

        try
        {
            // getting class without initialising it
            Class<?> comp = Class.forName(name, false, GuiFileLink.class.getClassLoader());

            if(!CreationModule.class.isAssignableFrom(comp)) // class is not a CreationModule
            {
                throw new SimException("incorrect component type");
            }

            Constructor<?> con = comp.getConstructor(); // getting constructor

            result = con.newInstance(); // creating obect
        }
        catch(ClassNotFoundException e)
        {
            throw new SimException("component does not exist: " +
                    e.toString());
        }
        catch(NoSuchMethodException e)
        {
            throw new SimException("component does not have required constructor");
        }
        catch(SecurityException e)
        {
            throw new SimException("access to constructor was denied");
        }
        catch(InstantiationException e)
        {
            throw new SimException("component is abstract");
        }
        catch(IllegalAccessException e)
        {
            throw new SimException("illegal constructor access");
        }
        catch(IllegalArgumentException e)
        {
            throw new SimException("illegal arguments passed to constructor");
        }
        catch(InvocationTargetException e)
        {
            throw new SimException("constructor generated exception");
        }

        if(!(result instanceof CreationModule)) // class is not a CreationModule
        {
            throw new SimException("incorrect component type");
        }

        return (CreationModule)result; // returning created module
    }

    // saving
    public void save(Writer out, Grid g) throws SimException
    {
        try // error protection
        {
            // getting string with all data necessary to create file
            String toStore = getData(g);

            // writing translated file
            out.write(toStore);
        }
        catch(IOException e)
        {
            throw new SimException("IO exception has occured");
        }
    }

    /**
     * Junctions are not written. The saved range is wires, splitters and components: with 3
     * junctions, 5 wires, 2 splitters and 4 components, that is indices 3..13, so the count is 11.
     */
    public String getData(Grid target)
    {
        // this method assumes dynamic real time translation of components
        // so no additional data structure is needed to represent circuit graph
        // i.e. method used is going to do translation on the fly

        int start = target.getNumberOfJunctions();

        int end = start + target.getNumberOfComponents() +
                target.getNumberOfWires() + target.getNumberOfSplitters();

        // Layout with S for SEPARATOR: "V4.3S#", grid values, "#", count, "S#", then per component
        // class S name S values "#". Each getParameters() result must be separator-terminated
        // values, exactly as many as the loader asks for.
        String toStore = "V4.3" + Wrapper.SEPARATOR + BLANK;

        toStore += target.getParameters() + BLANK;

        toStore = toStore + Integer.toString(end-start) + Wrapper.SEPARATOR + BLANK;

        for(int index = start; index < end; index++)
        {
            Wrapper toSave = (Wrapper)target.getComponent(index);
            
            // extracting class name
            toStore += toSave.getClass().getName() + Wrapper.SEPARATOR;

            // extracting component name
            toStore += toSave.getName() + Wrapper.SEPARATOR;
            
            // extracting parameters
            String current = toSave.getParameters();
            
            // The absolute workspace path is stored as the placeholder, which extractParameter
            // expands back on load. Separators are left as they are on save.
            if(current.contains(MainWindow.WORKSPACE))
            {
                current = current.replace(MainWindow.WORKSPACE, RELATIVE_WORKSPACE);
            }
            
            toStore += current;

            toStore += BLANK;
        }

        return toStore;
    }

    // loads module to the active grid
    public void loadModule(Reader in, Grid g) throws SimException
    {
        // extracting version
        String readIn = SaveLoadShortcut.GUI_FILE_LINK.extractParameter(in);

        // The version is read through the shared GUI_FILE_LINK, while the rest of the stream is
        // read by this instance. The grid values are consumed but never applied, so g keeps its
        // own.
        if(readIn.equals("V4.3"))
        {
            // validating file structure
            readBlank(in);

            // extracting global parameters - they are not loaded to the grid
            String[] basics = extractParameters(g.getNumberOfParameters(), in);

            // validating file structure
            readBlank(in);

            // extracting number of components
            int size = Integer.valueOf(extractParameter(in));

            String componentName; // component name
            String className; // class name
            Wrapper created; // temporary value used to load the components
            String[] specifics; // parameters

            // important -> we must follow exact file format period
            for(int index = 0; index < size; index++)
            {
                // validating file structure
                readBlank(in);

                // extracting component class name
                className = extractParameter(in);

                // extracting component name
                componentName = extractParameter(in);

                // creating component
                created = getWrapper(className);

                // extracting basic parameters
                basics = extractParameters(created.getNumberOfBasicParameters(), in);

                // extracting specific parameters
                specifics = extractParameters(created.getNumberOfSpecificParameters(), in);

                // loading component parameters
                created.initialiseWrapper(basics, specifics);

                // adding component to the grid
                g.addModule(created, false); // we don't hava to select it

                // checking if fail proof structure (avoiding illegal overlapping)
                if(created.canDrop())
                {
                    // adding component to the grid
                    created.droped();
                    created.setName(componentName);
                }
                else
                {
                    throw new SimException("illegal component position");
                }
            }
        }
        else
        {
            throw new SimException("not valid file");
        }
    }
}
