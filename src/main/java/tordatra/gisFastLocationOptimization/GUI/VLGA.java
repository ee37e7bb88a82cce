/*
 * Searches for facility sites with a genetic algorithm whose chromosomes are sets of node indexes
 * of varying size. Each run reads the settings, builds a random population, and then, generation
 * by generation, keeps the best chromosome and breeds the rest by tournament, uniform crossover
 * and one mutation. cost scores a set through multi-source routing; the fields demand, routing and
 * unreached must be filled by runActionPerformed before cost is called. The winning set is stored
 * as a facility layer, and a report records each generation's best cost.
 */
package tordatra.gisFastLocationOptimization.GUI;

import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import tordatra.gisFastLocationOptimization.GIS3D.AllData;
import tordatra.gisFastLocationOptimization.GIS3D.LocationNode;
import tordatra.gisFastLocationOptimization.GIS3D.ReportResults;
import tordatra.gisFastLocationOptimization.Simulation.Routing;

/**
 * "Variable length GA": a chromosome is a set of 1 to most facility nodes; its cost is the sum of
 * demand x distance to the nearest facility plus the facility cost per facility.
 */
public class VLGA extends javax.swing.JDialog {

    MainFramePanel myParent;
    JComboBox<Object> demandLayer;
    JTextField facilityCost = new JTextField("1000");
    JTextField population = new JTextField("30");
    JTextField generations = new JTextField("50");
    JTextField mostFacilities = new JTextField("10");
    JTextField seed = new JTextField("1");
    JButton run = new JButton("Run");
    /**
     * Demand per node index, read from the chosen layer; cost weights each node's distance by it.
     */
    double[] demand;
    /**
     * Built with no traffic layer, so distances are plain edge lengths.
     */
    Routing routing;
    /**
     * The distance a node that no facility reaches counts as: one more than the length of all the
     * streets, so more than any network distance.
     */
    double unreached;
    /**
     * The best cost of each generation, of the last run.
     */
    ArrayList<Double> bestCosts = new ArrayList<Double>();

    public VLGA(java.awt.Window parent, MainFramePanel parentPanel, Dialog.ModalityType modalType) {
        super(parent, modalType);
        this.myParent = parentPanel;
        setTitle("Variable length GA");
        demandLayer = new JComboBox<Object>(myParent.allData.all_Layers.stream().map(l -> l.layerName).toArray());
        setLayout(new GridLayout(0, 2));
        add(new JLabel("Demand layer:"));
        add(demandLayer);
        add(new JLabel("Facility cost:"));
        add(facilityCost);
        add(new JLabel("Population:"));
        add(population);
        add(new JLabel("Generations:"));
        add(generations);
        add(new JLabel("Most facilities:"));
        add(mostFacilities);
        add(new JLabel("Random seed:"));
        add(seed);
        run.addActionListener((ActionEvent evt) -> runActionPerformed(evt));
        add(run);
        pack();
    }

    /**
     * One multi-source search gives each node its distance to the nearest facility. For example,
     * demand 2 at 150 m, demand 1 at an unreached node with unreached 5001, and two facilities at
     * 1000 each give 300 + 5001 + 2000 = 7301.
     */
    double cost(TreeSet<Integer> facilities, double perFacility) {
        double[] distance = routing.distances(facilities.stream().mapToInt(Integer::intValue).toArray(), null, Double.POSITIVE_INFINITY, null);
        double sum = 0;
        for (int i = 0; i < distance.length; i++) {
            sum += demand[i] * (distance[i] < Double.POSITIVE_INFINITY ? distance[i] : unreached);
        }
        return sum + perFacility * facilities.size();
    }

    private void runActionPerformed(ActionEvent evt) {
        Date date = new Date();
        double startRAM = ReportResults.usedHeap();
        long startTime = System.nanoTime();
        AllData allData = myParent.allData;
        int n = allData.all_Nodes.length;
        double perFacility = Double.parseDouble(facilityCost.getText());
        // most is capped at n so that a chromosome can always find enough distinct nodes.
        int size = Integer.parseInt(population.getText()), most = Math.min(n, Integer.parseInt(mostFacilities.getText()));
        Random random = new Random(Long.parseLong(seed.getText()));
        routing = new Routing(allData, -1, 0);
        // Starts at 1 and adds every node's neighbour distances, so it exceeds any path length
        // through the network.
        unreached = 1;
        for (LocationNode node : allData.all_Nodes) {
            unreached += node.neighborDistances.stream().mapToDouble(Double::doubleValue).sum();
        }
        demand = MathematicalModel.demand(myParent, demandLayer.getSelectedIndex());
        ArrayList<TreeSet<Integer>> people = new ArrayList<TreeSet<Integer>>();
        ArrayList<Double> costs = new ArrayList<Double>();
        for (int p = 0; p < size; p++) {
            TreeSet<Integer> chromosome = new TreeSet<Integer>();
            // Length is 1 to most; the loop keeps drawing because the TreeSet drops repeated
            // nodes.
            int length = 1 + random.nextInt(most);
            while (chromosome.size() < length) {
                chromosome.add(random.nextInt(n));
            }
            people.add(chromosome);
            costs.add(cost(chromosome, perFacility));
        }
        bestCosts.clear();
        String details = "";
        for (int g = 0; g < Integer.parseInt(generations.getText()); g++) {
            // indexOf of the minimum picks the first cheapest chromosome on ties.
            int best = costs.indexOf(java.util.Collections.min(costs));
            ArrayList<TreeSet<Integer>> next = new ArrayList<TreeSet<Integer>>();
            ArrayList<Double> nextCosts = new ArrayList<Double>();
            // The best chromosome passes on unchanged, so the best cost never rises from one
            // generation to the next.
            next.add(people.get(best));
            nextCosts.add(costs.get(best));
            while (next.size() < size) {
                TreeSet<Integer> child = new TreeSet<Integer>();
                // Both parents are concatenated, so a facility shared by both gets two draws and
                // is kept with chance 3/4 rather than 1/2.
                ArrayList<Integer> genes = new ArrayList<Integer>(tournament(people, costs, random));
                genes.addAll(tournament(people, costs, random));
                // Uniform crossover: each facility of either parent is kept with even chance.
                for (int gene : genes) {
                    if (random.nextBoolean() && child.size() < most) {
                        child.add(gene);
                    }
                }
                // If no gene was kept, one random parent gene keeps the child at size 1 or more.
                if (child.isEmpty()) {
                    child.add(genes.get(random.nextInt(genes.size())));
                }
                // Mutation: add, remove or move one facility.
                int kind = random.nextInt(3);
                // The added node may already be in the set, in which case the size stays the same.
                if (kind == 0 && child.size() < most) {
                    child.add(random.nextInt(n));
                } else if (kind == 1 && child.size() > 1) {
                    // Copying to a list gives an indexable view for picking a random member; the
                    // size check keeps the child non-empty.
                    child.remove(new ArrayList<Integer>(child).get(random.nextInt(child.size())));
                } else if (kind == 2) {
                    // Removing before adding still leaves one facility, even when the child had
                    // only one.
                    child.remove(new ArrayList<Integer>(child).get(random.nextInt(child.size())));
                    child.add(random.nextInt(n));
                }
                next.add(child);
                nextCosts.add(cost(child, perFacility));
            }
            people = next;
            costs = nextCosts;
            // One entry per generation, in order, which the details text indexes by g.
            bestCosts.add(java.util.Collections.min(costs));
            details += "Generation " + (g + 1) + " best cost: " + bestCosts.get(g) + System.lineSeparator();
        }
        TreeSet<Integer> chosen = people.get(costs.indexOf(java.util.Collections.min(costs)));
        int[] facilities = chosen.stream().mapToInt(Integer::intValue).toArray();
        // Filled by the search with each node's nearest facility as a position in facilities.
        int[] nearest = new int[n];
        double[] distance = routing.distances(facilities, null, Double.POSITIVE_INFINITY, nearest);
        details += "Chosen facilities:";
        for (int f : facilities) {
            details += " " + allData.all_Nodes[f].id;
        }
        MathematicalModel.putFacilityLayer(myParent, "VLGA facilities", facilities, nearest, distance);
        ReportResults.addReport(myParent, "Variable length GA", date, startTime, startRAM, 1, details);
        dispose();
    }

    /**
     * The cheaper of two chromosomes picked at random.
     */
    TreeSet<Integer> tournament(ArrayList<TreeSet<Integer>> people, ArrayList<Double> costs, Random random) {
        // Draws with replacement, so a and b can be the same; ties go to a.
        int a = random.nextInt(people.size()), b = random.nextInt(people.size());
        return people.get(costs.get(a) <= costs.get(b) ? a : b);
    }
}
