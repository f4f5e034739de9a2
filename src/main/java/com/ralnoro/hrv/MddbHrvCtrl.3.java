package com.ralnoro.hrv;

import com.ralnoro.collection.AssociationList;
import com.ralnoro.collection.OrderedCollection;
import com.ralnoro.mdtable.AxisInterface;
import com.ralnoro.mdtable.AxisLabelInterface;
import com.ralnoro.mdtable.DimensionInterface;
import com.ralnoro.mdtable.HierarchyInterface;
import com.ralnoro.mdtable.LevelInterface;
import com.ralnoro.sasserver.mdtable.Axis;
import com.ralnoro.sasserver.mdtable.Dimension;
import com.ralnoro.sasserver.mdtable.Level;
import com.ralnoro.sasserver.mdtable.Member;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;
import com.ralnoro.sasserver.mdtable.ParentNode;
import com.ralnoro.sasserver.mdtable.SubsetInterface;
import com.ralnoro.sasserver.mdtable.commands.MDCommand;
import com.ralnoro.table.TableException;
import com.ralnoro.util.Command;
import java.util.Enumeration;
import java.util.LinkedList;
import javax.servlet.http.HttpSession;

/**
 * Keeps a copy of the table's layout, subset, drill and expansion state. The update methods read
 * this state from the model, and the set and clear methods write it back.
 */
public class MddbHrvCtrl {

   // User's current selected values
   private String current_rows[] = null;
   private String current_cols[] = null;
   private String current_measures[] = null;
   private String current_stats[] = null;
   private NamedList current_formulas = null;
   private NamedList current_drill = null;
   private NamedList current_expansion = null;
   private NamedList current_subsets = null;

   // pointer to table model
   private MddbHrvTable mdTable = null;
   private boolean isAnalysis = false;

   // http session
   private HttpSession session = null;


   /**
    *  Updates dimension state objects
    */
   private void updateDimensionState ()   {
      TRACE_IN( "updateDimensionState()" );

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Get table model, then read the objects
      MultidimensionalTableV3Interface mdModel = null;
      try   {
         mdModel = (MultidimensionalTableV3Interface) getModelInterface();
      }
      catch( Exception error )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println( msgTool.getLabel("MDVmodelDimsaveError.txt") );
         System.out.println( "Exception: " + error.toString() );
         return;
      }

      MddbHrvQuerySelector msq = new MddbHrvQuerySelector( session );
      msq.setModel( mdModel );

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Extract unique dimension information
      String local_cols[] = current_cols;
      String local_rows[] = current_rows;
      String local_measures[] = current_measures;
      String local_stats[] = current_stats;
      NamedList local_formulas = current_formulas;
      try   {
         // get dimension level names, and unique measure names,
         // and then build string array structures of each
         OrderedCollection cols = msq.getSelectedColumnLevels(mdModel);
         OrderedCollection rows = msq.getSelectedRowLevels(mdModel);
         OrderedCollection measures = msq.getSelectedMeasures(mdModel);
         OrderedCollection stats = msq.getSelectedMeasureStatistics(mdModel,true);

         // :: :: :: :: :: :: :: :: :: :: :: :: :: :: :: :: :: :: :: :: :: :: ::
         // In an Analysis table, drop the measures that are not visible.
         if( isAnalysis )   {
            // Walks backwards so that removeAt does not shift the indices of entries still to be
            // checked.
            for( int c=measures.count()-1;c>=0;c-- )   {
               String strMeasure = (String)measures.get( c );
               // When isAnalysis is true, mdTable must be an MddbHrvTableAnalysis, or this cast
               // fails.
               if( !((MddbHrvTableAnalysis)mdTable).isVisibleMeasure(strMeasure) )   {
                  measures.removeAt( c );
               }
            }
         }
         // :: :: :: :: :: :: :: :: :: :: :: :: :: :: :: :: :: :: :: :: :: :: ::

         local_cols = collectionToStringArray(cols);
         local_rows = collectionToStringArray(rows);
         local_measures = collectionToStringArray(measures);
         local_stats = collectionToStringArray(stats);

         // record calculated members visibility in Analysis table
         local_formulas = null;
         // For a non-Analysis table, the formulas state is always null.
         if( isAnalysis ) local_formulas = ((MddbHrvTableAnalysis)mdTable).getFormulasVisibility();
      }
      catch( Exception error )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println( msgTool.getLabel("MDVmddbstateDimsaveError.txt") );
         System.out.println( "Exception: " + error.toString() );
         // On failure, columns, rows, measures and formulas fall back to the values saved before
         // this call.
         local_cols = current_cols;
         local_rows = current_rows;
         local_measures = current_measures;
         local_formulas = current_formulas;
      }

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Update dimension state object.
      current_cols = local_cols;
      current_rows = local_rows;
      current_measures = local_measures;
      current_stats = local_stats;
      current_formulas = local_formulas;

      TRACE_OUT("updateDimensionState");
   }

   /**
    *  Clears any subsets in model.
    */
   private void clearSubsetsInModel ()   {
      TRACE_IN( "clearSubsetsInModel()" );

      boolean bSubsetState = true;
      if( current_subsets == null || current_subsets.size()<=0 ) bSubsetState=false;

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Get table model, then read/write the objects
      MultidimensionalTableV3Interface mdModel = null;
      try   {
         mdModel = (MultidimensionalTableV3Interface) getModelInterface();
      }
      catch( Exception error )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println( msgTool.getLabel("MDVmodelSubsetClearError.txt") );
         System.out.println( "Exception: " + error.toString() );
         return;
      }

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Clear subsets and write out the subset/item array.
      try   {
         SubsetInterface modelSubsetEl[] = mdModel.getSubsets();
         for( int i=0;i<modelSubsetEl.length;i++   )   {
            Object o[] = null;
            // A null subset clears the selection on that element.
            modelSubsetEl[i].setSubset( o );
         }
         mdModel.setSubsets( modelSubsetEl );
      }
      catch( Exception ex )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println( msgTool.getLabel("MDVmddbstateSubsetClearError.txt") );
         System.out.println( "Exception: " + ex.toString() );
      }

      // The saved subsets are dropped even if writing the cleared subsets to the model failed.
      current_subsets = null;

      TRACE_OUT( "clearSubsetsInModel" );
   }

   /**
    *  Sets any subset info in model.
    */
   private void setSubsetsInModel ()   {
      TRACE_IN( "setSubsetsInModel()" );

      boolean bSubsetState = true;
      if( current_subsets == null || current_subsets.size()<=0 ) bSubsetState=false;
      // After this check, current_subsets is non-null and non-empty for the rest of the method.
      if( bSubsetState == false )   {
         return;
      }

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Get table model, then read/write the objects
      MultidimensionalTableV3Interface mdModel = null;
      try   {
         mdModel = (MultidimensionalTableV3Interface) getModelInterface();
      }
      catch( Exception error )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println( msgTool.getLabel("MDVmodelSubsetinitError.txt") );
         System.out.println( "Exception: " + error.toString() );
         return;
      }

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Set the saved subset on each element of the array from getSubsets(),
      // then write it back to the model using setSubsets().
      try   {
         SubsetInterface modelSubsetEl[] = mdModel.getSubsets();
         for( int i=0;i<modelSubsetEl.length;i++   )   {
            String name = modelSubsetEl[i].getName();
            Object o[] = null;  // Null means clear subset. Default for new items.
            if( bSubsetState==true   )   {
               // Model subsets with no saved entry get null and are cleared. A saved name that no
               // model subset has is ignored.
               int iLoc = current_subsets.indexOfName( name );
               if( iLoc >= 0 ) o = (Object[])current_subsets.getValue(iLoc);
            }
            modelSubsetEl[i].setSubset( o );
         }
         mdModel.setSubsets( modelSubsetEl );
      }
      catch( Exception ex )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println( msgTool.getLabel("MDVmddbstateSubsetinitError.txt") );
         System.out.println( "Exception: " + ex.toString() );
      }

      TRACE_OUT( "setSubsetsInModel" );
   }

   /**
    * Replaces the saved subsets with the non-empty subsets currently in the model. The result is
    * keyed by subset name.
    */
   private void updateSubsetState ()   {
      TRACE_IN( "updateSubsetState()" );

      // The list is replaced before the model is read. If the model cannot be obtained, the saved
      // state ends up empty rather than stale.
      current_subsets = new NamedList(true);

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Get table model, then read the object
      MultidimensionalTableV3Interface mdModel = null;
      try   {
         mdModel = (MultidimensionalTableV3Interface) getModelInterface();
      }
      catch( Exception error )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println( msgTool.getLabel("MDVmodelSubsetsaveError.txt") );
         System.out.println( "Exception: " + error.toString() );
         return;
      }

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Read table model's subsets, keeping the non-empty ones.
      try   {
         SubsetInterface modelSubsetEl[] = mdModel.getSubsets();

         for( int i=0;i<modelSubsetEl.length;i++ )   {
            String name = modelSubsetEl[i].getName();
            Object o = modelSubsetEl[i].getSubset();
            // Null and zero-length subsets are not stored, so a later restore clears them.
            if( (o==null) || (((Object[])o).length==0) )   {
               continue;
            }
            else   {
               current_subsets.add( name, (Object[])o );
            }
         }
      }
      catch( Exception error )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println( msgTool.getLabel("MDVmddbstateSubsetsaveError.txt") );
         System.out.println( "Exception: " + error.toString() );
      }

      TRACE_OUT("updateSubsetState");
   }

   /**
    * Collapses every level that carries an UP command, then undoes each saved drill, and finally
    * forgets the saved drill. Does nothing if no drill is saved.
    */
   public void clearDrillInModel ()   {
      TRACE_IN( "clearDrillInModel()" );

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Verify there is any saved state
      if( current_drill == null || current_drill.size()<=0 )   {
         TRACE_OUT( "clearDrillInModel (no drill to clear)" );
         return;
      }

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Get table model, then read the objects
      MultidimensionalTableV3Interface mdModel = null;
      try   {
         mdModel = (MultidimensionalTableV3Interface) getModelInterface();
      }
      catch( Exception error )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println( msgTool.getLabel("MDVmodelDrillClearError.txt") );
         System.out.println( "Exception: " + error.toString() );
         return;
      }


      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Execute UP for every level that carries an UP command, then
      // for every saved drill.
      try   {
         Object o = null;
         int iLoop=0;

         Enumeration enumLevels = mdModel.getAllLevels().getItems();
         while( enumLevels.hasMoreElements() )   {
            Level lvl = (Level)enumLevels.nextElement();
            // Stays null when getCommands() throws, so the loop below runs zero times.
            Command[] cmdSubset = null;
            try   {
               // getCommands() may throw an array index out of bounds error.
               // Ignore it and treat the level as having no commands.
               cmdSubset = lvl.getCommands();
            }
            catch( ArrayIndexOutOfBoundsException e )   {}

            // Every UP command on the level triggers its own collapse, so a level with two such
            // commands is collapsed twice.
            for( int i=0;cmdSubset!=null && i<cmdSubset.length;i++ )   {
               if( cmdSubset[i].getText().equalsIgnoreCase("UP") )   {
                  executeUp( lvl );
               }
            }
            iLoop++;
         }

         // Undo each saved drill, last to first.
         for( int i=current_drill.size()-1;i>=0;i-- )   {
            String s_level              = current_drill.getName(i);
            NamedList nl_levelValue     = (NamedList)current_drill.getValue(i);
            String s_value              = (String)nl_levelValue.getValue("VALUE");
            String s_axis               = (String)nl_levelValue.getValue("AXIS");
            // A non-numeric AXIS value throws here. The outer catch then skips all remaining
            // undos.
            int iAxis                   = (new Integer(s_axis)).intValue();
            AxisInterface axis          = mdModel.getAxis(iAxis);

            executeUp( (Axis)axis, s_level, s_value );
         }
      }
      catch( Exception error )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println( msgTool.getLabel("MDVmddbstateDrillClearError.txt") );
         System.out.println( "Exception: " + error.toString() );
      }

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Clear drill state in object so it no longer reflects the drill
      // in the model.
      current_drill = null;
      TRACE_OUT( "clearDrillInModel" );
   }

   /**
    * Executes UP for the level on its axis, if its root parent is an axis.
    */
   private void executeUp( Level lvl )
   throws Exception   {
      TRACE_IN( "executeUp( level )" );

      // Get MDV ParentNode for this level; UP only applies when it is an axis
      ParentNode parent = (ParentNode)(Object)lvl.getRootParent();

      // Levels whose root parent is not an axis are left unchanged.
      if( (Object)parent instanceof Axis )   {
         Axis axis = (Axis)(Object)parent;
         // Execute once, against the member of the first label.
         AxisLabelInterface[] axisLabels  = ((Axis)(Object)parent).getLabels(0);
         // Requires the axis to have at least one position with at least one label. Otherwise the
         // exception propagates to the caller's catch.
         String labelMember               = axisLabels[0].getMember().getLabel();

         executeUp( axis, lvl.getName(), labelMember );
      }

      TRACE_OUT( "executeUp" );
   }

   /**
    * Sends one UP command on the axis for the given level and member label.
    */
   private void executeUp(
      Axis axis,
      String s_level,
      String s_labelMember
   ) throws Exception   {
      TRACE_IN( "executeUp( axis, " + s_level + ", " + s_labelMember + " )" );

      // Constructed type -- association list, containing key as name of member
      AssociationList alParam = new AssociationList();
      // The single key/value pair is the level name mapped to the member label that the command
      // acts on.
      alParam.add( 0, s_level, s_labelMember );

      // Create and perform the UP (collapse) action
      MDCommand cmdCollapse = new MDCommand( axis, 4096L, alParam );
      cmdCollapse.performAction();

      TRACE_OUT( "executeUp" );
   }


   /**
    * Re-applies the saved drills, grouped by axis and sorted by each level's position in its axis
    * hierarchy. Each drill is sent as its own command.
    */
   public boolean setDrillInModel ()   {
      TRACE_IN( "setDrillInModel()" );

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Verify there is any saved state to restore. Nothing to do.
      if( current_drill == null || current_drill.size()<=0 )   {
         TRACE_OUT( "setDrillInModel (no drill to set)" );
         return false;
      }



      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Get table model, then read/write the objects
      MultidimensionalTableV3Interface mdModel = null;
      boolean bError = false;
      try   {
         mdModel = (MultidimensionalTableV3Interface) getModelInterface();
      }
      catch( Exception error )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println( msgTool.getLabel("MDVmodelDrillinitError.txt") );
         System.out.println( "Exception: " + error.toString() );
         return false;
      }


      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Restore the saved drills in table definition order.
      try   {
         // Linked list sorted by order; each entry maps the order
         // to an association list of level name -> value.
         LinkedList order_array = new LinkedList();

         // After the first level that cannot be found, no more entries are collected. Entries
         // already collected are still executed below.
         for( int i=0;bError==false&&i<current_drill.size();i++ )   {
            // Read saved drill properties
            String s_level             = current_drill.getName(i);
            NamedList nl_levelValue    = (NamedList)current_drill.getValue(i);
            String s_value             = (String)nl_levelValue.getValue("VALUE");
            String s_axis              = (String)nl_levelValue.getValue("AXIS");
            int iAxis                  = (new Integer(s_axis)).intValue();


            // Find its location in table definition order
            int iOrder = getOrderInHierarchy( mdModel.getAxis(iAxis), s_level );

            if( iOrder<0 )   {
               bError = true;
            }
            else   {
               // The axis number dominates the order
               iOrder = iOrder + iAxis*1000;

               AssociationList element = new AssociationList();
               element.add( 0, s_level, s_value );

               // Find the first entry with a higher order
               int iLoop   = -1;
               for( int j=0;iLoop<0&&j<order_array.size();j++ )   {
                  AssociationList item = (AssociationList)order_array.get(j);
                  Integer key = (Integer)item.getKey(0);
                  // The new entry goes before the first strictly greater key, so entries with
                  // equal order keep the order in which they were read.
                  if( key.intValue() > iOrder ) iLoop = j;
               }

               AssociationList order_item = new AssociationList();
               order_item.add( 0, new Integer(iOrder), element );
               // If no key is greater, the entry is appended at the end.
               if( iLoop < 0 ) iLoop = order_array.size();
               order_array.add( iLoop, order_item );
            }
         }

         for( int i=0;i<order_array.size();i++ )   {
            AssociationList order_item    = (AssociationList)order_array.get(i);
            AssociationList element       = (AssociationList)order_item.get(0);
            // Integer division recovers the axis from the sort key. Example: 1203 / 1000 = 1.
            int iAxis                     = ((Integer)order_item.getKey(0)).intValue()/1000;
            AxisInterface axis            = mdModel.getAxis( iAxis );

            // Now that the commands are in hierarchy order of the table, execute them
            MDCommand cmd = new MDCommand( (Axis)axis, 256L, element );
            cmd.performAction();
         }
      }
      catch( Exception error )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println( msgTool.getLabel("MDVmddbstateDrillinitError.txt") );
         System.out.println( "Exception: " + error.toString() );
         error.printStackTrace();
      }

      TRACE_OUT( "setDrillInModel (" + bError + ")" );
      // Returns true only when a saved level was not found on its axis. Returns false when nothing
      // was saved, when the model could not be obtained, or when every level was located.
      return bError;
   }


   /**
    * Obtain order in hierarchy of a level on the axis.
    *
    * @param axis Axis whose dimensions are searched
    * @param s_level String Level name
    * @return Order in hierarchy for sorting purposes. -1 on error.
    */
   private int getOrderInHierarchy ( AxisInterface axis, String s_level )   {
      TRACE_IN( "getOrderInHierarchy( axis, " + s_level + " )" );

      int iOrder = -1;
      try   {
         DimensionInterface[] dim_array = 
            axis.getDimensions( 0, axis.getDimensionCount() );
         for( int i=0; (iOrder<0)&&(dim_array!=null)&&(i<dim_array.length); i++ )   {
            HierarchyInterface[] hier_array = 
               dim_array[i].getHierarchies( 0, (dim_array[i]).getHierarchyCount() );
            for( int j=0; (iOrder<0)&&(hier_array!=null)&&(j<hier_array.length); j++ )   {
               LevelInterface[] lvl_array = 
                  hier_array[j].getLevels( 0, (hier_array[j]).getLevelCount() );
               for( int k=0; (iOrder<0)&&(lvl_array!=null)&&(k<lvl_array.length); k++ )   {
                  String s_lvlName = lvl_array[k].getName();
                  // The match ignores case, and the first match wins because every loop stops once
                  // iOrder is set.
                  if( s_lvlName!=null && s_lvlName.equalsIgnoreCase(s_level) )   {
                     // Encodes position as dimension*100 + hierarchy*10 + level. Example:
                     // dimension 1, hierarchy 2, level 3 gives 123. The value is unique only while
                     // each axis has fewer than 10 dimensions, each dimension fewer than 10
                     // hierarchies, and each hierarchy fewer than 10 levels.
                     iOrder = i*100 + j*10 + k;
                  }
               }
            }
         }
      }
      catch( TableException ex )   {
         ex.printStackTrace();
      }

      TRACE_OUT( "getOrderInHierarchy (" + iOrder + " )" );
      return iOrder;
   }

   /**
    * Saves the drill subset values of every level. Each value is stored with the ordinal of the
    * axis the level's dimension sits on.
    */
   private void updateDrillState ()   {
      TRACE_IN( "updateDrillState()" );

      // The list is replaced before the model is read. A failure therefore leaves no drill saved
      // rather than the previous drill.
      current_drill = new NamedList(true);

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Get table model, then read the objects
      MultidimensionalTableV3Interface mdModel = null;
      try   {
         mdModel = (MultidimensionalTableV3Interface) getModelInterface();
      }
      catch( Exception error )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println( msgTool.getLabel("MDVmodelDrillsaveError.txt") );
         System.out.println( "Exception: " + error.toString() );
         return;
      }

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Record each level's drill subset together with its axis.
      try   {
         SubsetInterface modelSubsetEl[] = mdModel.getSubsets();

         for( int i=0;i<modelSubsetEl.length;i++ )   {
            String s_level = modelSubsetEl[i].getName();
            Object[] o_values = (Object[])modelSubsetEl[i].getDrillSubset();

            // Levels without a drill subset are not recorded.
            if( o_values==null || o_values.length==0 ) continue;
            NamedList item = null;
            Level level = (Level)mdModel.getAllLevels().get( s_level );
            Axis mdvAxis = (Axis)((Dimension)level.getDimension()).getAxis();
            String axis = java.lang.Integer.toString(mdvAxis.getOrdinal());
            if( axis==null ) axis = "1";
            // Each drilled value is added as a separate entry under the same level name. A level
            // therefore appears once per value, each with the same AXIS.
            for( int j=0;j<o_values.length;j++ )   {
               String s_value = (String)(o_values[j]);
               item = new NamedList();
               item.add( "VALUE", (String)s_value );
               item.add( "AXIS", axis );

               current_drill.add( s_level, item );
            }
         }
      }
      catch( Exception error )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println( msgTool.getLabel("MDVmddbstateDrillsaveError.txt") );
         System.out.println( "Exception: " + error.toString() );
      }

      TRACE_OUT("updateDrillState");
   }

   /**
    * Collapses the expanded positions on axis 1 and forgets the saved expansion. Does nothing if
    * no expansion is saved.
    */
   public void clearExpansionInModel ()   {
      TRACE_IN( "clearExpansionInModel()" );

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Verify there is any saved state
      if( current_expansion == null || current_expansion.size()<=0 )   {
         TRACE_OUT( "clearExpansionInModel (no expansion to clear)" );
         return;
      }

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Get table model, then read the objects
      MultidimensionalTableV3Interface mdModel = null;
      try   {
         mdModel = (MultidimensionalTableV3Interface) getModelInterface();
      }
      catch( Exception error )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println( msgTool.getLabel("MDVmodelExpandClearError.txt") );
         System.out.println( "Exception: " + error.toString() );
         return;
      }

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Collapse every position on axis 1 that has more than one label.
      try   {
         // Walk axis 1
         Axis oSAS_Axis1 = (Axis)mdModel.getAxis( 1 );
         Object o = null;
         // The bound is re-read on every pass, because a collapse can change the number of
         // positions on the axis.
         for( int iLoop=0; iLoop<oSAS_Axis1.getMagnitude(); iLoop++ )   {
            AxisLabelInterface[] o_axis_lables  = oSAS_Axis1.getLabels( iLoop );
            // Only positions with more than one label are collapsed, and the first label's member
            // is the one collapsed.
            if( o_axis_lables.length > 1 )   {
               Member memberCollapse = (Member)o_axis_lables[0];
               MDCommand cmdCollapse = new MDCommand( 64L, memberCollapse );
               cmdCollapse.performAction();
            }
         }
      }
      catch( Exception error )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println( msgTool.getLabel("MDVmddbstateExpandClearError.txt") );
         System.out.println( "Exception: " + error.toString() );
      }

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Clear expansion state in object so it no longer reflects the
      // expansion in the model.
      current_expansion = null;

      TRACE_OUT( "clearExpansionInModel" );
   }

   /**
    * Re-applies the saved expansions on axis 1 in hierarchy order. Returns true only when a saved
    * level name is not found on axis 1.
    */
   public boolean setExpansionInModel ()   {
      TRACE_IN( "setExpansionInModel()" );

      boolean bDebug = false;
      if( bDebug )   {
         // List contents
         if( current_expansion!=null )   {
            System.out.println("current_expansion:");
            for( int i=0;i<current_expansion.size();i++ )   {
               String order = current_expansion.getName(i);
               NamedList item = (NamedList)current_expansion.getValue(i);
               String name = (String)item.getValue("NAME");
               String value = (String)item.getValue("VALUE");
               System.out.println("   level="+name+"   value="+value+"   order="+order);
            }
         }
         else   {
            System.out.println("current_expansion=null");
         }
      }

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Verify there is any saved state to restore. Nothing to do.
      if( current_expansion == null || current_expansion.size()<=0 )   {
         TRACE_OUT( "setExpansionInModel (no expansion to set)" );
         return false;
      }

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Get table model, then read/write the objects
      MultidimensionalTableV3Interface mdModel = null;
      boolean bError = false;
      try   {
         mdModel = (MultidimensionalTableV3Interface) getModelInterface();
      }
      catch( Exception error )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println( msgTool.getLabel("MDVmodelExpandinitError.txt") );
         System.out.println( "Exception: " + error.toString() );
         return false;
      }

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Re-apply the saved expansions on axis 1.
      try   {
         LinkedList LL_expand = new LinkedList();
         Object o = null;

         Axis oSAS_Axis1 = (Axis)mdModel.getAxis( 1 );

         // Sort the expands by hierarchy order.
         for( int i=0;bError==false&&i<current_expansion.size();i++ )   {
            // Read saved properties
            NamedList nl_item          = (NamedList)current_expansion.getValue(i);
            String s_name              = (String)nl_item.getValue("NAME");
            String s_value             = (String)nl_item.getValue("VALUE");
            String s_sIndex            = (String)nl_item.getValue("INDEX");
            if( bDebug )   {
               System.out.print("   name="+s_name); 
               System.out.print("   value="+s_value);
               System.out.println("   sIndex="+s_sIndex);
            }

            // Saved expansions without an INDEX are skipped and never re-applied.
            if( s_sIndex != null )   {
               // Find its location among the levels of axis 1.
               int iOrder = getOrderInHierarchy( oSAS_Axis1, s_name );
               if( iOrder<0 )   {
                  bError = true;
               }
               else   {
                  // Find the first entry with a higher order
                  int iLoop   = -1;
                  if( bDebug )   {
                     System.out.println("Finding placement of hierarchy order="+iOrder+" in linked list...");
                  }
                  for( int j=0;iLoop<0&&j<LL_expand.size();j++ )   {
                     AssociationList item = (AssociationList)LL_expand.get(j);
                     Integer key = (Integer)item.getKey( 0 );
                     if( bDebug )   {
                        System.out.println("   itemOrder="+key);
                     }
                     if( key.intValue() > iOrder ) iLoop = j;
                  }

                  // Insert new entry. The key is hierarchy order in levels.
                  // Value is the saved label index on the axis.
                  AssociationList order_item = new AssociationList();
                  // No axis term is added to the key, because all expansions are on axis 1.
                  order_item.add( 0, new Integer(iOrder), s_sIndex );
                  if( iLoop < 0 ) iLoop = LL_expand.size();
                  if( bDebug )   {
                     System.out.print("Inserting "+s_name+"="+s_value.trim()+" with hierarchy order="+iOrder+" at "+iLoop+"...");
                  }
                  LL_expand.add( iLoop, order_item );
                  if( bDebug )   {
                     System.out.println("complete");
                  }
               }
            }
         }

         // Expand items in hierarchy order
         if( bDebug )   {
            System.out.println("Executing expand commands...");
         }
         for( int i=0;i<LL_expand.size();i++ )   {
            AssociationList order_item          = (AssociationList)LL_expand.get(i);
            String element                      = (String)order_item.get(0);
            // A non-numeric INDEX throws here. The outer catch then skips the remaining expands.
            int iIndex                          = Integer.parseInt(element);
            AxisLabelInterface[] o_axis_lables  = oSAS_Axis1.getLabels( iIndex );
            int iSize                           = o_axis_lables.length;
            // The member of the last label at the saved position is expanded. This is the opposite
            // end from the one clearExpansionInModel collapses.
            Member memberExpand                 = (Member)o_axis_lables[iSize-1];
            if( bDebug )   {
               System.out.println("   "+memberExpand.getLabel()+", "+memberExpand.getLabel());
            }

            // Expand the member of the last label.
            MDCommand cmdExpand = new MDCommand( 512L, memberExpand );
            cmdExpand.performAction();
         }
      }
      catch( Exception error )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println(
            "\n"+msgTool.getLabel("MDVmddbstateExpandinitError.txt") );
         System.out.println( "Exception: " + error.toString() );
         error.printStackTrace();
      }

      TRACE_OUT("setExpansionInModel (" + bError + ")");
      return bError;
   }


   /**
    * Expands the level on its axis, if its root parent is an axis.
    */
   private void executeExpand( Level lvl )
   throws Exception   {
      TRACE_IN( "executeExpand( level )" );

      // Get MDV ParentNode for this level; expands only apply when it is an axis
      ParentNode parent = (ParentNode)(Object)lvl.getRootParent();

      if( (Object)parent instanceof Axis )   {
         Axis axis = (Axis)(Object)parent;
         // Execute once, against the member of the first label.
         AxisLabelInterface[] axisLabels  = ((Axis)(Object)parent).getLabels(0);
         String labelMember               = axisLabels[0].getMember().getLabel();

         executeExpand( axis, lvl.getName(), labelMember );
      }

      TRACE_OUT( "executeExpand" );
   }


}
